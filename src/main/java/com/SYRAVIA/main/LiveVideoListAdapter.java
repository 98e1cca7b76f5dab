/*
 * Subclass of BaseVideoListAdapter that forwards the context and list to its constructor and keeps
 * its own LayoutInflater built from that context.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.view.LayoutInflater;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

public class LiveVideoListAdapter extends BaseVideoListAdapter {
    private LayoutInflater mInflater;

    public LiveVideoListAdapter(Context context, ArrayList<VideoInfo> listParam) {
      super(context, listParam);
      mInflater = LayoutInflater.from(context);
    }
}
