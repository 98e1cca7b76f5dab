/*
 * Feeds a grid of category buttons for single choice, with the same layout, text sizing and
 * backgrounds as CategoryAdapter. A tap marks its item chosen and clears m_isChoosed on every
 * other item in the shared list; tapping the chosen item again keeps it chosen. The clicked button
 * is repainted at once, while the others change only when CreateShow's m_adapterCategoryShowTime
 * is told to redraw. Unlike CategoryAdapter, a tap on the total item is treated like any other.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.SYRAVIA.ckkjvideo.R;

import java.util.ArrayList;

public class CategoryAdapterSingle extends BaseAdapter{
	private Context m_context;
	private LayoutInflater mInflater;
	private int m_nPosition = 0;
	public ArrayList<CreateShow.SubChannelCategoryInfo>m_listData;
	
	public CategoryAdapterSingle(Context c,ArrayList<CreateShow.SubChannelCategoryInfo> theList){
		mInflater = LayoutInflater.from(c);
		m_context = c;
		m_listData = theList;
	}
	
	@Override
	public int getCount() {
		return m_listData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder tempHolder;
		if (convertView == null) {
			tempHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.category_item, null);
			tempHolder.m_btnCategoryItem = (Button) convertView
					.findViewById(R.id.btn_category_item);

			convertView.setTag(tempHolder);
		} else {
			tempHolder = (ViewHolder) convertView.getTag();
		}
		String strName = m_listData.get(position).mstrName;
		// Same three-character threshold as CategoryAdapter for choosing small or big text.
		if (strName.length() > 3) {
			tempHolder.m_btnCategoryItem
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							m_context
									.getResources()
									.getDimensionPixelSize(
											R.dimen.category_grid_item_textsize_small));
		} else {
			tempHolder.m_btnCategoryItem
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							m_context
									.getResources()
									.getDimensionPixelSize(
											R.dimen.category_grid_item_textsize_big));
		}
		if (m_listData.get(position).miID == CreateShow.DEFAULT_SHOW_TOTAL_ID) {
			tempHolder.m_btnCategoryItem
					.setBackgroundResource(R.drawable.grid_item_selected_back);
		}
		setBtnBack(tempHolder.m_btnCategoryItem,
				m_listData.get(position).isChoosed());
		tempHolder.m_btnCategoryItem.setText(strName);
		// Rebound on each getView so a recycled button acts on the position it currently shows.
		tempHolder.m_btnCategoryItem
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						m_listData.get(position).m_isChoosed = true;
						setBtnBack((Button) v, m_listData.get(position)
								.isChoosed());

						// Clears all the others, so exactly one item is chosen after a tap,
						// whatever was chosen before.
						for (int i = 0; i < m_listData.size(); i++) {
							if (i != position) {
								m_listData.get(i).m_isChoosed = false;
							}
						}
						// The redraw goes through CreateShow's m_adapterCategoryShowTime. With any
						// other context, the other buttons keep their old backgrounds until they
						// are next bound.
						if (m_context instanceof CreateShow) {
							((CreateShow) m_context).m_adapterCategoryShowTime
									.notifyDataSetChanged();
						}
					}
				});
		return convertView;
	}
	public final class ViewHolder{
		public Button m_btnCategoryItem;
	}
	
	public void setBtnBack(Button btn,boolean isChoosed){
		if(isChoosed == true){
			btn.setBackgroundResource(R.drawable.grid_item_selected_back);
		}else{
			btn.setBackgroundResource(R.drawable.grid_item_un_selected_back);
		}
	}
}
