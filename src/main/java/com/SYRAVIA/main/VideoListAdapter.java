/*
 * List adapter that takes its row count from the video list held by LogicLayer and builds each row
 * from the video_list_item layout. Rows are recycled through a ViewHolder stored in the view's
 * tag, and each row's button sends clicks to showInfo.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

public class VideoListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;

	public VideoListAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
	    // The size is read again each time the list view asks, so it follows the LogicLayer list
	    // once the adapter is told the data changed.
	    return LogicLayer.Instance(null).GetVideoList().size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	

	public void showInfo()  
    {
    }
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// findViewById runs only when a new row is inflated; recycled rows reuse the holder saved
		// with setTag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.video_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_video_short);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.viewBtn = (Button) convertView.findViewById(R.id.view_btn);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind, replacing the one left on a recycled row.
		holder.viewBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                showInfo();
            }
        });
		
		Log.d(CKKJVideoMain.TAG, " 222222  ====>>>>>>  position =====>>>>>    " + position);
		return convertView;
	}

	public final class ViewHolder
	{
		public ImageView img;
		public TextView info;
		public TextView title;
		public Button viewBtn;
	}
}
