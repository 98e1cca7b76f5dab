/*
 * Search-result adapter that adds nothing to SearchListAdapter and only passes the context and
 * list to it.
 */
package com.SYRAVIA.main;

import android.content.Context;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class SearchVideoListAdapter extends SearchListAdapter {

	public SearchVideoListAdapter(Context context,
			ArrayList<VideoInfo> listParam) {
		super(context, listParam);
	}
	
}
