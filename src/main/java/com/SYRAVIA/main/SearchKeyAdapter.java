/*
 * Binds each SearchKeyInfo in the inherited list to a row showing its name and a divider. Rows are
 * recycled through a ViewHolder stored as the view's tag, and the divider is hidden only on the
 * last row.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

import java.util.List;

public class SearchKeyAdapter extends SearchBaseAdapter {
	
	public SearchKeyAdapter(Context context, List<SearchKeyInfo> local_app_infos)
	{
		super(context, local_app_infos);
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder holder;
		// Inflates a new row and caches its views only when no recycled view is given.
		if (convertView == null) 
		{
			convertView = View.inflate(context,
					R.layout.search_common_listitem, null);
			holder = new ViewHolder();
			holder.search_list_text = (TextView) convertView
					.findViewById(R.id.search_list_text);
			holder.search_divider = (LinearLayout) convertView
					.findViewById(R.id.search_divider);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.search_list_text = (TextView) convertView
				.findViewById(R.id.search_list_text);
		SearchKeyInfo search_result_appinfo = (SearchKeyInfo) list.get(position);
		String name = search_result_appinfo.getName();
		// A null name leaves the text a recycled row already shows.
		if (name != null) {
			holder.search_list_text.setText(name);
		}
		// 最后一项不显示分隔线
		if(position == (list.size() - 1)){
			holder.search_divider.setVisibility(View.INVISIBLE); 
		} else {
			holder.search_divider.setVisibility(View.VISIBLE); 
		}

		return convertView;
	}

	public final class ViewHolder 
	{
		private TextView search_list_text;
		private LinearLayout search_divider;		
	}
}
