/*
 * Binds FixPlayInfo entries to broad_item rows that show date, time and content on one line, each
 * with a delete button. A delete click calls DeleteBroadList on the hosting ShowChaneInfo with the
 * row position and ACTION_DELETE; in any other Context the click does nothing. The list is a
 * public field held by reference, so callers can edit it directly.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.FixPlayInfo;

import java.util.ArrayList;

public class BroadAdapter extends BaseAdapter
{

	private Context	m_context;

	ViewHolder			tempHolder			= null;
	private LayoutInflater	mInflater;
	public ArrayList<FixPlayInfo> m_listData;
	private int				m_nPosition		= 0;

	public BroadAdapter(Context context, ArrayList<FixPlayInfo> theList)
	{
		mInflater = LayoutInflater.from(context);
		m_context = context;
		m_listData = theList;
	}

	@Override
	public int getCount()
	{
		int	nSize = m_listData.size();
		return m_listData.size();
	}

	@Override
	public Object getItem(int nPosition)
	{

		return null;

	}

	@Override
	public long getItemId(int nPosition)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			tempHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.broad_item, null);

			tempHolder.m_textBroad = (TextView) convertView
					.findViewById(R.id.text_broad);
			tempHolder.m_imgDelete = (ImageButton) convertView.findViewById(R.id.img_delete_item);

			convertView.setTag(tempHolder);
		}
		else
		{
			tempHolder = (ViewHolder) convertView.getTag();
		}
		// Set again on every bind so the captured position matches the row a recycled view now
		// shows.
		tempHolder.m_imgDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (m_context instanceof ShowChaneInfo)
				{
					((ShowChaneInfo) m_context).DeleteBroadList(position, ShowChaneInfo.ACTION_DELETE);
					
				}
			}
		});
		// Joins date, time and content with two spaces between each.
		String strLine = m_listData.get(position).mstrDate + "  " + m_listData.get(position).mstrTime + "  " + m_listData.get(position).mstrContent;
		tempHolder.m_textBroad.setText(strLine);

		return convertView;
	}

	public final class ViewHolder
	{
		public TextView	m_textBroad;
		public ImageButton	m_imgDelete;
		
	}

	
}
