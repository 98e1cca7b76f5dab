/*
 * Adapts a list of collection entries, each a video or a channel as given by miCollectionType, for
 * a list view. getView reuses recycled rows through a ViewHolder stored as the row's tag. For
 * videos it fills a text line with a live label or a duration, a viewer count and a suffix string;
 * for channels it hides the line. It then loads the entry's image with Universal Image Loader,
 * using the placeholder and caching options built in the constructor. The list is stored by
 * reference, so getCount follows the caller's list.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.CollectionInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {
	public static String TAG = "PersonInfoAdapter_111";
	/**
	 * Compared against each entry's miCollectionType in getView; an entry of type 1 must be a
	 * VideoInfo and one of type 2 a UserFixChannelInfo, or the casts there fail.
	 */
	public static int COLLECTION_VIDEO = 1;
	public static int COLLECTION_CHANNEL = 2;
	// ====================================基础资源
	private LayoutInflater mInflater;
	private Context m_context;
	public ArrayList<CollectionInfo> m_listData;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public PersonInfoAdapter(Context context, ArrayList<CollectionInfo> theList) {
		mInflater = LayoutInflater.from(context);
		m_context = context;
		m_listData = theList;
		// The same drawable stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and decoded as RGB_565, two bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.video_image_middle) // resource
																// or
																// drawable
				.showImageForEmptyUri(R.drawable.video_image_middle) // resource
																	// or
																	// drawable
				.showImageOnFail(R.drawable.video_image_middle) // resource or
																// drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public int getCount() {
		return m_listData.size();
	}

	/**
	 * Returns null instead of the entry; getItemId returns the position itself.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Counts getView calls for the log line only; it grows on every call and is never reset.
	 */
	private int m_nPosition1 = 0;

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.d(TAG, "getView ====>>>> " + position + "   =====>>>>>  "
				+ (m_nPosition1++));
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent; the two child views are found once here and kept in the
			// holder.
			convertView = mInflater.inflate(R.layout.person_list_item, null);
			holder.m_imVideoShort = (ImageView) convertView
					.findViewById(R.id.person_video_short_image);
			holder.m_txVideoInfo = (TextView) convertView
					.findViewById(R.id.person_list_item_text_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stays null for any type other than the two codes, and the loader then shows the
		// empty-URI placeholder.
		String strPath = null;
		if (m_listData.get(position).miCollectionType == COLLECTION_VIDEO) {
			VideoInfo theInfo = (VideoInfo) m_listData.get(position);
			strPath = theInfo.mstrImageUrl;
			// Formatted for every video, although only non-live rows use it.
			String strVideoTime = LogicLayer.Instance(null)
					._ConverVideoTimeWithS(theInfo.mlTotalTime, false);
			// A recycled row may come from a channel entry whose text was hidden, so it is made
			// visible again.
			if (holder.m_txVideoInfo.getVisibility() != View.VISIBLE) {
				holder.m_txVideoInfo.setVisibility(View.VISIBLE);
			}
			String strResult = "";
			if (theInfo.mbIsLiveVideo) // 是否是直播
			{
				strResult = m_context.getResources().getString(
						R.string.live_recording);
				// For example, a live video with 12 viewers reads as the live label, then " / 12",
				// then the suffix; a recorded one starts with its duration instead.
				strResult = strResult + " / " + theInfo.miViewerCount;
				strResult = strResult
						+ m_context.getResources().getString(
								R.string.tip_for_finish_watch_count_show2);
			} else {
				strResult = strVideoTime;
				strResult = strResult + " / " + theInfo.miViewerCount;
				strResult = strResult
						+ m_context.getResources().getString(
								R.string.tip_for_finish_watch_count_show2);
			}
			holder.m_txVideoInfo.setText(strResult);
		} else if (m_listData.get(position).miCollectionType == COLLECTION_CHANNEL) {
			// INVISIBLE rather than GONE, so channel rows keep the same height and layout as video
			// rows.
			if (holder.m_txVideoInfo.getVisibility() == View.VISIBLE) {
				holder.m_txVideoInfo.setVisibility(View.INVISIBLE);
			}
			UserFixChannelInfo theInfo = (UserFixChannelInfo) m_listData
					.get(position);
			strPath = theInfo.mstrChannelImage;
		}
		// Runs for every row, so a recycled row's old image is replaced by the placeholder and
		// then by the new image.
		ImageLoader.getInstance().displayImage(strPath, holder.m_imVideoShort,
				options, animateFirstListener);
		return convertView;
	}

	/**
	 * Both callbacks are empty, so the loader's own placeholder and result handling decide what
	 * the row shows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}
	}

	/**
	 * Caches a row's image and text views so that getView does not look them up again on reuse.
	 */
	public final class ViewHolder {
		public ImageView m_imVideoShort;
		public TextView m_txVideoInfo;
	}
}
