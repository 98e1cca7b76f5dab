/*
 * Binds a list of VideoInfo search results to rows of a list view and loads each row's thumbnail
 * through Universal Image Loader. getView inflates a row once, keeps its views in a ViewHolder
 * stored as the row's tag, and sizes both image views with setItemParam. It then fills text and
 * visibility from the VideoInfo at that position. Thumbnails load with the placeholder options and
 * the channel listener, which center-crops each loaded bitmap to F_SCALE_NUMBER and fades it in
 * the first time its URI completes. Each listener class keeps a static list of finished URIs, so
 * the fade runs once per URI across all adapter instances.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchListAdapter_0_2 extends BaseAdapter {
	private LayoutInflater mInflater;
	Context m_cContext;
	private String m_strPreAuthor;

	private ArrayList<VideoInfo> m_listMainVideoData;

	/**
	 * Width-to-height target of the channel listener's crop, 1.5 as set here; it is public, static
	 * and not final, so changing it affects every adapter's later crops.
	 */
	public static float F_SCALE_NUMBER = 3F / 2F;
	/**
	 * Caches in memory and on disk, shows video_image_middle while loading, for an empty URI and
	 * on failure, and subsamples by powers of two to cut memory use.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	private ImageLoadingListener m_listenerVideoDisplay = new VideoAnimateFirstDisplayListener();
	/**
	 * The listener that getView passes to displayImage for every thumbnail.
	 */
	private ImageLoadingListener m_listenerChannelDisplay = new ChannelAnimateFirstDisplayListener();

	/**
	 * Uses the given list directly as the data source, so rows added to it appear once
	 * notifyDataSetChanged is called.
	 */
	public SearchListAdapter_0_2(Context context,
			ArrayList<VideoInfo> listParam) {
		mInflater = LayoutInflater.from(context);
		m_cContext = context;
		m_listMainVideoData = listParam;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.video_image_middle)
				.showImageForEmptyUri(R.drawable.video_image_middle).showImageOnFail(R.drawable.video_image_middle)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		if (m_cContext != null) {
			m_strPreAuthor = m_cContext.getResources().getString(
					R.string.video_author);
		}else {
			m_strPreAuthor = "\u521b\u4f5c";
		}
	}
	
	@Override
	public int getCount() {
		return m_listMainVideoData.size();
	}

	/**
	 * Returns the boxed position, not the VideoInfo at that position.
	 */
	@Override
	public Object getItem(int nPosition) {
		return nPosition;
	}

	@Override
	public long getItemId(int nPosition) {
		return nPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder tempHolder = null;
		// A new row is inflated and its views are looked up and sized once; a recycled convertView
		// brings its ViewHolder back from the tag and skips the findViewById calls.
		if (convertView == null) {
			tempHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.video_list_item_0_3, null);

			tempHolder.m_imageVideoShort = (SelectableRoundedImageView) (convertView
					.findViewById(R.id.img_video_short));
			tempHolder.m_imageVideoShortCover = (SelectableRoundedImageView) (convertView
					.findViewById(R.id.img_video_short_cover));
			// setItemParam casts the image views' params to RelativeLayout.LayoutParams, so both
			// must sit directly in a RelativeLayout in video_list_item_0_3.
			setItemParam(tempHolder.m_imageVideoShort);
			setItemParam(tempHolder.m_imageVideoShortCover);

			tempHolder.m_textTitle = (TextView) convertView
					.findViewById(R.id.text_channel_name_left);
			tempHolder.m_textPoint = (TextView) convertView
					.findViewById(R.id.text_po);
			tempHolder.m_temp = (Button) convertView
					.findViewById(R.id.view_btn);
			tempHolder.m_textIntro = (TextView) convertView
					.findViewById(R.id.text_intro);
			tempHolder.m_textAuthor = (TextView) convertView
					.findViewById(R.id.text_author);
			tempHolder.m_imgPlayTimes = (ImageView) convertView
					.findViewById(R.id.img_play_times);
			tempHolder.m_textPlayTimes = (TextView) convertView
					.findViewById(R.id.text_play_times);
			tempHolder.m_btnLiveMark = (Button) convertView
					.findViewById(R.id.live_mark);
			tempHolder.m_imgLivePerson = (ImageView) convertView
					.findViewById(R.id.person_count);
			tempHolder.m_textLivePerson = (TextView) convertView
					.findViewById(R.id.text_person);
			convertView.setTag(tempHolder);
		} else {
			tempHolder = (ViewHolder) convertView.getTag();
		}
		VideoInfo theInfo = m_listMainVideoData.get(position);

		// Rows are recycled, so each branch sets the visibility of every live and play-count view;
		// otherwise a reused row could keep the other kind's badges.
		if (theInfo.mbIsLiveVideo == false) {
			tempHolder.m_imgPlayTimes.setVisibility(View.VISIBLE);
			tempHolder.m_textPlayTimes.setVisibility(View.VISIBLE);
			tempHolder.m_textPlayTimes.setText(theInfo.miViewerCount + " "
					+ m_cContext.getResources().getString(R.string.play_times));
			tempHolder.m_btnLiveMark.setVisibility(View.INVISIBLE);
			tempHolder.m_imgLivePerson.setVisibility(View.INVISIBLE);
			tempHolder.m_textLivePerson.setVisibility(View.INVISIBLE);
		} else {
			tempHolder.m_imgPlayTimes.setVisibility(View.INVISIBLE);
			tempHolder.m_textPlayTimes.setVisibility(View.INVISIBLE);
			tempHolder.m_btnLiveMark.setVisibility(View.VISIBLE);
			tempHolder.m_imgLivePerson.setVisibility(View.VISIBLE);

			tempHolder.m_textLivePerson.setVisibility(View.VISIBLE);
			// Live rows show the same viewer count, but without the play-times suffix.
			tempHolder.m_textLivePerson.setText("" + m_listMainVideoData.get(position).miViewerCount);

		}

		// The image view's tag holds the URL it last requested. The load is skipped when the row
		// already asked for this URL and still has a drawable, so scrolling back does not restart
		// it.
		String strTagUrl = "";
		if (tempHolder.m_imageVideoShort.getTag() instanceof String) {
			strTagUrl = (String) tempHolder.m_imageVideoShort.getTag();
		}
		if (!strTagUrl.equals(theInfo.mstrImageUrl)
				|| tempHolder.m_imageVideoShort.getDrawable() == null) {
			ImageLoader.getInstance().displayImage(
					theInfo.mstrImageUrl,  
					tempHolder.m_imageVideoShort, 
					options,
					m_listenerChannelDisplay);
			
			// The tag is set right after the request, so a rebind to the same URL skips a load
			// that is still running while the loading placeholder is shown.
			tempHolder.m_imageVideoShort.setTag(theInfo.mstrImageUrl);
		}

		// Text is prefix, " : ", author, read fresh from resources on each bind; a null mstrAuthor
		// shows as "null" through string concatenation.
		tempHolder.m_textAuthor.setText(m_cContext.getResources().getString(
				R.string.video_author)
				+ " : " + theInfo.mstrAuthor);

		// A non-empty video description wins. Otherwise the channel description is used even when
		// it is empty, and only a null one clears the text.
		String strDis = theInfo.mstrVideoDescription;
		if (strDis != null && strDis.length() > 0) {
			tempHolder.m_textIntro.setText(strDis);
		} else {
			strDis = theInfo.mstrChannelDescription;
			if (strDis != null) {
				tempHolder.m_textIntro.setText(strDis);
			} else {
				tempHolder.m_textIntro.setText("");
			}
		}

		// A null or empty channel title hides both the title and text_po with GONE, so neither
		// takes up space.
		if (theInfo.mstrChannelTitle != null
				&& theInfo.mstrChannelTitle.length() > 0) {
			tempHolder.m_textTitle.setVisibility(View.VISIBLE);
			tempHolder.m_textPoint.setVisibility(View.VISIBLE);
			tempHolder.m_textTitle.setText(theInfo.mstrChannelTitle);
		} else {
			tempHolder.m_textTitle.setVisibility(View.GONE);
			tempHolder.m_textPoint.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sets the image's height from the screen or app width and leaves the layout width alone. On a
	 * phone 1080 pixels wide, height = (int)(1080 / 1.75) = 617. On TV, height = m_nTabletAppWidth
	 * / 1.7, and it keeps the layout's value while that width is 0.
	 */
	public void setItemParam(ImageView theImage) {
		RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams) theImage.getLayoutParams();
		int width = theRelaParam.width;
		DisplayMetrics dm = new DisplayMetrics();
		dm = m_cContext.getResources().getDisplayMetrics();
		if (LogicLayer.Instance(null).isTV()) {
			if (LogicLayer.Instance(null).m_nTabletAppWidth != 0) {
				theRelaParam.height = (int) (LogicLayer.Instance(null).m_nTabletAppWidth / 1.7);
			}
		} else {
			theRelaParam.height = (int) (dm.widthPixels / 1.75);
		}
		theImage.setLayoutParams(theRelaParam);
	}

	/**
	 * On completion, for URIs mapped to true in LogicLayer's orientation map, shows only the
	 * middle third of the bitmap, then fades the view in on that URI's first completion. The other
	 * three overrides only call super.
	 */
	private static class VideoAnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The map value is cast to Boolean; a missing entry or false leaves the library's
				// display of the full bitmap in place.
				if (LogicLayer.Instance(null).GetImageOrienMap().get(imageUri) != null
						&& (Boolean) LogicLayer.Instance(null).GetImageOrienMap().get(
								imageUri)) {
					// Keep only the middle third of the image
					int nWidth = loadedImage.getWidth();
					int nHeight = loadedImage.getHeight();
					// For a bitmap 900 pixels tall this keeps rows 300 to 599, a height of 300, at
					// full width.
					loadedImage = Bitmap.createBitmap(loadedImage, 0,
							nHeight / 3, nWidth, nHeight / 3);
					imageView.setImageBitmap(loadedImage);
				}
				loadedImage.getWidth();
				loadedImage.getHeight();
				
				// displayedImages is a static synchronized list shared by all instances of this
				// listener, so the 0.3-to-1 fade over 500 ms runs once per URI for the life of the
				// process.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					AlphaAnimation fadeImage = new AlphaAnimation(0.3F, 1F);
					fadeImage.setDuration(500);
					fadeImage.setInterpolator(new DecelerateInterpolator());
					imageView.startAnimation(fadeImage);
					displayedImages.add(imageUri);
				}
			}
		}
	}


	/**
	 * Replaces the bitmap the library displayed with a center crop at F_SCALE_NUMBER width to
	 * height, then fades it in on the URI's first completion.
	 */
	private static class ChannelAnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				Bitmap image = null;
				int nWidth = loadedImage.getWidth();
				int nHeight = loadedImage.getHeight();

				// Center-crop the image to the F_SCALE_NUMBER aspect ratio
				int nWidthOffset = 0;
				int nHeghtOffset = 0;
				// A ratio below 1.5 trims top and bottom: 1000 by 1000 gives height (int)(1000 /
				// 1.5) = 666 starting at y = 167. Otherwise it trims the sides: 1600 by 800 gives
				// width 1200 starting at x = 200.
				float fScaleType = (float) nWidth / nHeight;
				if (fScaleType < F_SCALE_NUMBER) {
					nHeight = (int) (nWidth / F_SCALE_NUMBER);
					nHeghtOffset = (loadedImage.getHeight() - nHeight) / 2;
				} else {
					nWidth = (int) (loadedImage.getHeight() * F_SCALE_NUMBER);
					nWidthOffset = (loadedImage.getWidth() - nWidth) / 2;
				}
				// createBitmap returns a cropped copy, and setImageBitmap replaces what the
				// displayer had already set.
				image = Bitmap.createBitmap(loadedImage, nWidthOffset,
						nHeghtOffset, nWidth, nHeight);

				imageView.setImageBitmap(image);
				// This list is separate from the video listener's, so a URI is tracked apart in
				// each; here the fade runs from 0.5 to 1 over 2 seconds.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					AlphaAnimation fadeImage = new AlphaAnimation(0.5F, 1F);
					fadeImage.setDuration(2000);
					fadeImage.setInterpolator(new DecelerateInterpolator());
					imageView.startAnimation(fadeImage);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Row view cache that getView stores in each row's tag. It is a non-static inner class, so
	 * every holder keeps a reference to its adapter.
	 */
	public final class ViewHolder {
		public SelectableRoundedImageView m_imageVideoShort;
		public SelectableRoundedImageView m_imageVideoShortCover;
		public TextView m_textTitle;
		public TextView m_textPoint;
		public Button m_temp;
		public TextView m_textIntro;
		public TextView m_textAuthor;
		public TextView m_textPlayTimes;
		public ImageView m_imgPlayTimes;
		// live
		public Button m_btnLiveMark;
		public ImageView m_imgLivePerson;
		public TextView m_textLivePerson;
	}
}
