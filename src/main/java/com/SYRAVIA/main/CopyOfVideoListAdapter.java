/*
 * Passes the context and video list straight to BaseVideoListAdapter, adding nothing beyond a
 * LayoutInflater built from that context.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.view.LayoutInflater;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class CopyOfVideoListAdapter extends BaseVideoListAdapter {

	private LayoutInflater mInflater;
	
	public CopyOfVideoListAdapter(Context context,ArrayList<VideoInfo> listParam) {
		super(context, listParam);
		mInflater = LayoutInflater.from(context);
	}

	
}
