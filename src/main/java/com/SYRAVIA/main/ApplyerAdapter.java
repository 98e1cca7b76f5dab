/*
 * Binds a list of ApplyInfo records to applyer_list_item rows, showing each record's nickname and
 * a status icon picked from its miStatus code. The list given to the constructor is kept by
 * reference, so getCount and getView read its contents at call time. Each row caches its two child
 * views in a ViewHolder stored as the view's tag.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.ApplyInfo;

import java.util.ArrayList;

public class ApplyerAdapter extends BaseAdapter
{

	 Context m_cContext;
	private LayoutInflater mInflater;
	private ArrayList<ApplyInfo> m_listMainData;

	
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to it appear once the
	 * adapter redraws.
	 */
	public ApplyerAdapter(Context context, ArrayList<ApplyInfo> listParam) {
		mInflater = LayoutInflater.from(context);
		m_cContext = context;
		m_listMainData = listParam;
	}
	@Override
	public int getCount()
	{

		return m_listMainData.size();
	
	}

	@Override
	public Object getItem(int nPosition)
	{

		// Returns the position number, not the ApplyInfo; code that needs the record reads the
		// list it passed in.
		return nPosition;
	
	}

	@Override
	public long getItemId(int nPosition)
	{
		return nPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder	tempHolder				= null;
		// No recycled row: inflate one, look up its two children once and store them in the tag so
		// reuse skips findViewById.
		if (convertView == null)
		{
			tempHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.applyer_list_item, null);

			tempHolder.m_imageVideoShort = (ImageView) convertView
					.findViewById(R.id.img_applyer_state);
			tempHolder.m_textAddress = (TextView)convertView.findViewById(R.id.text_uer_name);

			convertView.setTag(tempHolder);
		} else
		{
			tempHolder = (ViewHolder) convertView.getTag();
		}


		
		String	strAddress		= m_listMainData.get(position).mstrNickname;
		tempHolder.m_textAddress.setText(strAddress);
		

		// Status codes map in pairs: 0 or 4 hides the icon, 1 or 5 shows the allow icon, 3 or 6
		// shows the unallow icon; any other value, such as 2, leaves the icon as the recycled row
		// last had it.
		if(m_listMainData.get(position).miStatus==0||
				(m_listMainData.get(position).miStatus==4)){
			tempHolder.m_imageVideoShort.setVisibility(View.INVISIBLE);
		}
		else if(m_listMainData.get(position).miStatus==1||
				(m_listMainData.get(position).miStatus==5)){
			tempHolder.m_imageVideoShort.setImageResource(R.drawable.apply_state_allow);
			tempHolder.m_imageVideoShort.setVisibility(View.VISIBLE);
		}
		else if(m_listMainData.get(position).miStatus==3||
				(m_listMainData.get(position).miStatus==6)){
			tempHolder.m_imageVideoShort.setImageResource(R.drawable.apply_state_unallow);
			tempHolder.m_imageVideoShort.setVisibility(View.VISIBLE);
		}
		


		return convertView;
	}

	public final class ViewHolder
	{

		public TextView		m_textAddress;//昵称
		public ImageView	m_imageVideoShort;//申请状态图标

	}
}
