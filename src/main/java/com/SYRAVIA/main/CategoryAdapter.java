/*
 * Feeds a grid of category buttons for multi-select. The list is held by reference, so the toggled
 * m_isChoosed flags are seen by whoever passed it in. A tap on an ordinary item flips its flag,
 * repaints that button and reports the new state to CreateShow.updateData. A tap on the item whose
 * miID equals CreateShow.DEFAULT_SHOW_TOTAL_ID changes no flag and calls CreateShow.setIsShowTotal
 * instead. getItem and getItemId return fixed values, so callers must read m_listData directly.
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

public class CategoryAdapter extends BaseAdapter{
	private Context m_context;
	private LayoutInflater mInflater;
	private int m_nPosition = 0;
	public ArrayList<CreateShow.SubChannelCategoryInfo>m_listData;
	
	public CategoryAdapter(Context c,ArrayList<CreateShow.SubChannelCategoryInfo> theList){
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
		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null){
			tempHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.category_item, null);
			tempHolder.m_btnCategoryItem = (Button)convertView.findViewById(R.id.btn_category_item);
			
			convertView.setTag(tempHolder);
		}else{
			tempHolder = (ViewHolder)convertView.getTag();
		}
		String strName = m_listData.get(position).mstrName;
		// Names over three characters get the small size: a four-character name is small and a
		// three-character one is big.
		if(strName.length() > 3){
			tempHolder.m_btnCategoryItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,m_context.getResources().getDimensionPixelSize(R.dimen.category_grid_item_textsize_small));
		}else{
			tempHolder.m_btnCategoryItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,m_context.getResources().getDimensionPixelSize(R.dimen.category_grid_item_textsize_big));
		}
		// setBtnBack below sets the background again from isChoosed, so that flag decides the
		// final look even for the total item.
		if(m_listData.get(position).miID == CreateShow.DEFAULT_SHOW_TOTAL_ID){
			tempHolder.m_btnCategoryItem.setBackgroundResource(R.drawable.grid_item_selected_back);
		}
		setBtnBack(tempHolder.m_btnCategoryItem,m_listData.get(position).isChoosed());
		tempHolder.m_btnCategoryItem.setText(strName);
		// A new listener is set on each bind, so a recycled button reports the position it now
		// shows, not the one it was first built for.
		tempHolder.m_btnCategoryItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_listData.get(position).miID != CreateShow.DEFAULT_SHOW_TOTAL_ID){
					m_listData.get(position).m_isChoosed = !m_listData.get(position).m_isChoosed;
					if(m_context instanceof CreateShow){
						((CreateShow)m_context).updateData(position,m_listData.get(position).m_isChoosed);
					}
					setBtnBack((Button)v,m_listData.get(position).isChoosed());
				}else{
					if(m_context instanceof CreateShow){
						((CreateShow)m_context).setIsShowTotal();
					}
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
