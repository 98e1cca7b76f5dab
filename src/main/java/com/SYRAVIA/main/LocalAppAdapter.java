/*
 * Shows each AppInfo from the inherited list as a row with its name, hiding the divider under the
 * last row. Each row view is inflated once, with its child views cached in a ViewHolder tag, and
 * reused when the list passes back a recycled convertView.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

import java.util.List;

public class LocalAppAdapter extends SearchBaseAdapter{

	public LocalAppAdapter(Context context, List<AppInfo> apps) {
		
		super(context, apps);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row exists, so one is inflated and its holder
		// attached as the tag.
		if(null == convertView){
			convertView = View.inflate(context, R.layout.search_common_listitem,
					null);
			holder = new ViewHolder();
			holder.search_list_text = (TextView) convertView.findViewById(R.id.search_list_text);
			holder.search_divider = (LinearLayout) convertView.findViewById(R.id.search_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.search_list_text = (TextView) convertView.findViewById(R.id.search_list_text);
		// 获得应用信息
		final AppInfo search_result_appinfo = list.get(position);
		final String name = search_result_appinfo.getName();
		
		// With a null name, a recycled row keeps the text it showed before.
		if (name != null) {
			holder.search_list_text.setText(name);
		}

		final Drawable drawable_icon = search_result_appinfo.getIcon();
		if (drawable_icon != null) {
			int sdkVersion = Build.VERSION.SDK_INT;
		}
		// With three items, only position 2 hides its divider, and INVISIBLE keeps its space. Both
		// branches set visibility because recycled rows carry over the old state.
		if (position == list.size() - 1) {
			holder.search_divider.setVisibility(View.INVISIBLE);
		} else {
			holder.search_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	public final class ViewHolder {
		private TextView search_list_text;
		private LinearLayout search_divider;
	}

}
