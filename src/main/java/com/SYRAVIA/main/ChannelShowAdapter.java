/*
 * Adapts a list of VideoInfo records into list rows, two videos per row, below a single header row
 * at position 0. getCount and getItemViewType map row positions onto pairs of list indexes, and
 * getView inflates or reuses a layout per type before binding the pair. The header's count view is
 * inflated first and kept in m_textTVCount, so later two-video rows can write m_nTotalCount into
 * it. Thumbnails are fetched through the Universal Image Loader with `options`, and
 * VideoAnimateFirstDisplayListener may crop the loaded bitmap and fades each URI in the first time
 * it is shown. Tapping a thumbnail starts playback of the VideoInfo stored in that view's tag.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelShowAdapter extends BaseAdapter {

	/**
	 * Caches the views of the single-video layout; it is only built in getView's fallback branch,
	 * which needs a view type other than the two that getItemViewType returns.
	 */
	public final class ViewHolderSingle {
		public ImageVideoShot m_imageVideoShort;
		public TextView m_textTitle;
		public TextView m_textIntro;
		public TextView m_textAddress;
		public TextView m_textPersonCount;
	}

	/**
	 * Caches the views of a two-video row, one set of fields for each cell; initVideoLineParam
	 * fills every field once, when the row is first inflated.
	 */
	public final class ViewHolderDouble {
		public SelectableRoundedImageView m_imgVideoShortLeft;
		public TextView m_textVideoBeginTimeLeft;
		public TextView m_textBeginTimeLeft;
		public TextView m_textIntroLeft;
		public ImageView m_imgTotalTimeLeft;
		public TextView m_textTotalTimeLeft;
		public Button m_btnLiveLeft;
		public ImageView m_imgLivePersonLeft;
		public TextView m_textCountLeft;
		public ImageView m_imgRecordLeft;
		public TextView m_textRecordLeft;
		public RelativeLayout m_relaLeft;
		public RelativeLayout m_relaChannelTitle;

		public SelectableRoundedImageView m_imgVideoShortRight;
		public TextView m_textVideoBeginTimeRight;
		public TextView m_textBeginTimeRight;
		public TextView m_textIntroRight;
		public ImageView m_imgTotalTimeRight;
		public TextView m_textTotalTimeRight;
		public Button m_btnLiveRight;
		public ImageView m_imgLivePersonRight;
		public TextView m_textCountRight;
		public ImageView m_imgRecordRight;
		public TextView m_textRecordRight;
		public RelativeLayout m_relaRight;
	}

	public final class ViewHolderTVTitle {
		public TextView m_textTVCount;
	}

	public final class ViewHolderPager {
		private LoopViewPager m_viewpagerPic;
		private CirclePageIndicator m_indicatorPic;
	}

	public static final int TYPE_CHANGE = 0;
	public static final int TYPE_DOUBLE = 1;
	/**
	 * Target width-to-height ratio used by ChannelAnimateFirstDisplayListener when it crops a
	 * bitmap; 1.5 means 3:2.
	 */
	public static float F_SCALE_NUMBER = 1.5f;

	/**
	 * Public; whatever value it holds when a two-video row is bound is the number written into the
	 * header row's count text.
	 */
	public int m_nTotalCount;
	public TextView m_textTVCount;
	private ImageLoadingListener m_listenerVideoDisplay = new VideoAnimateFirstDisplayListener();

	private TextView[] m_arrayKeyGroup = new TextView[20];
	/**
	 * Attached as the tag of the header's count view in initChangeParam, and read back by
	 * listenerChange when that view is clicked.
	 */
	private LinearLayout[] m_arrayRectLinearID = new LinearLayout[5];

	private String m_strPreAuthor;
	public Map<Integer, Boolean> m_mapPositionFresh = new HashMap<Integer, Boolean>();

	// 点击图片播放视频
	View.OnClickListener listenerDouble = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the VideoInfo that getView last bound to this thumbnail; the adapter's
			// context is cast to ChannelShow, so it must be built with that activity.
			VideoInfo theInfo = (VideoInfo) v.getTag();
			LogicLayer.Instance(null).startVideoPlayer(
					(ChannelShow) ChannelShowAdapter.this.m_cContext, theInfo);
		}
	};

	/**
	 * Click handler for the header's count view: it reads back the array tag and asks the list to
	 * rebind every visible row.
	 */
	View.OnClickListener listenerChange = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout[] the = (LinearLayout[]) v.getTag();
			int length = the.length;
			ChannelShowAdapter.this.notifyDataSetChanged();
			Log.d("", "");
		}
	};

	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	private ArrayList<VideoInfo> m_listMainVideoData;

	Context m_cContext;

	public ChannelShowAdapter(Context context, ArrayList<VideoInfo> listParam) {
		mInflater = LayoutInflater.from(context);
		m_cContext = context;
		// The caller's list is stored by reference; the options built next show the same
		// placeholder drawable while loading, for an empty URI and on failure, and are the ones
		// getView passes to the loader.
		m_listMainVideoData = listParam;
		// 设置图片属性
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.showImageOnLoading(R.drawable.video_image_middle) // 设置図片下载时显示的图片
				.showImageForEmptyUri(R.drawable.video_image_middle)
				.showImageOnFail(R.drawable.video_image_middle)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new SimpleBitmapDisplayer()).build();
		// Second option set: memory and disk caching with a rounded displayer of radius 0 and no
		// placeholder images.
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	/**
	 * One header row plus one row per pair of videos, rounding up; e.g. 5 videos give 5/2 = 2 plus
	 * remainder 1 plus 1 = 4 rows, and an empty list gives 1 row holding only the header.
	 */
	public int getCount() {
		int nSize = m_listMainVideoData.size();
		if (nSize > 0) {
			Log.d("", "");
		}

		int nModulo = nSize % 2;
		int nResult = (int) (nSize / 2);

		return nResult + nModulo + 1;
	}

	public Object getItem(int nPosition) {
		return nPosition;
	}

	/**
	 * Row ids are just positions, so they are not stable across data changes.
	 */
	public long getItemId(int nPosition) {
		return nPosition;
	}

	/**
	 * Takes an index into the video list, not a row position; true only when the channel ID is
	 * non-null and non-empty.
	 */
	public boolean isChannel(int position) {
		return m_listMainVideoData.get(position).mstrChannelID != null
				&& m_listMainVideoData.get(position).mstrChannelID.length() > 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is always the header; every other row is a two-video row.
		return position == 0 ? TYPE_CHANGE : TYPE_DOUBLE;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so that ListView only
		// hands back a recycled view of the matching type.
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSingle tempHolderSingle = null;
		ViewHolderTVTitle tempHolderChange = null;
		ChannelShowAdapter.ViewHolderDouble tempHolderDouble = null;

		int nType = getItemViewType(position);

		// A fresh view gets its holder built and stored in its tag; a recycled view already
		// carries the holder of the same type, so the branch below can just cast it back.
		if (convertView == null) {
			if (nType == TYPE_CHANGE) {
				tempHolderChange = new ViewHolderTVTitle();
				convertView = mInflater
						.inflate(R.layout.channel_second_item, null);
				// 初始化按钮
				this.initChangeParam(tempHolderChange, convertView);
				// The header's count view is also kept on the adapter so that two-video rows can
				// update it.
				m_textTVCount = (TextView) convertView.findViewById(R.id.text_tv_count);
				convertView.setTag(tempHolderChange);

			} else if (nType == TYPE_DOUBLE) {
				tempHolderDouble = new ViewHolderDouble();
				convertView = mInflater.inflate(
						R.layout.channel_show_list_item_double, null);
				this.initVideoLineParam(tempHolderDouble, convertView);
				convertView.setTag(tempHolderDouble);

			} else {
				tempHolderSingle = new ViewHolderSingle();
				convertView = mInflater.inflate(R.layout.video_list_item, null);

				tempHolderSingle.m_imageVideoShort = (ImageVideoShot) convertView
						.findViewById(R.id.img_video_short);
				setItemParam(tempHolderSingle.m_imageVideoShort);

				tempHolderSingle.m_textTitle = (TextView) convertView
						.findViewById(R.id.title);
				tempHolderSingle.m_textIntro = (TextView) convertView
						.findViewById(R.id.text_intro);
				tempHolderSingle.m_textAddress = (TextView) convertView
						.findViewById(R.id.text_address);
				tempHolderSingle.m_textPersonCount = (TextView) convertView
						.findViewById(R.id.text_person);

				convertView.setTag(tempHolderSingle);
			}
		} else {
			if (nType == TYPE_CHANGE) {
				tempHolderChange = (ViewHolderTVTitle) convertView.getTag();
			} else if (nType == TYPE_DOUBLE) {
				tempHolderDouble = (ViewHolderDouble) convertView.getTag();
			}
		}

		switch (nType) {
		case TYPE_DOUBLE: {
			// Row 1 maps to list indexes 0 and 1, row 2 to 2 and 3, and so on.
			int nTempPosition = position - 1;
			// 设置显示左右属性
			VideoInfo theLeftInfo = null;
			VideoInfo theRightInfo = null;

			// With getCount's row total one of these two branches always applies; e.g. 5 videos
			// and row 3 give index 2*2+1 = 5, equal to the size, so item 4 goes left and the right
			// cell is hidden.
			if ((nTempPosition * 2 + 1) < m_listMainVideoData.size()) {
				theLeftInfo = m_listMainVideoData.get(nTempPosition * 2);
				theRightInfo = m_listMainVideoData.get((nTempPosition * 2) + 1);
			} else if ((nTempPosition * 2 + 1) == m_listMainVideoData.size()) {
				theLeftInfo = m_listMainVideoData.get(nTempPosition * 2);
				theRightInfo = null;
			}

			if (theLeftInfo != null) {
				tempHolderDouble.m_imgVideoShortLeft
						.setOnClickListener(listenerDouble);

				VideoInfo theTagInfo = null;
				// A view reused from another row may still hold that row's VideoInfo in its tag,
				// which is what decides whether the image must be fetched again.
				if (tempHolderDouble.m_imgVideoShortLeft.getTag() instanceof VideoInfo) {
					theTagInfo = (VideoInfo) tempHolderDouble.m_imgVideoShortLeft
							.getTag();
				}

				// The image is requested only when no VideoInfo was recorded, its URL differs from
				// the new one, or the view has no drawable yet, so rebinding the same video does
				// not restart the load and its fade.
				if ((null == theTagInfo)
						|| ((theTagInfo != null)
								&& (!theTagInfo.mstrImageUrl
										.equals(theLeftInfo.mstrImageUrl)) || (tempHolderDouble.m_imgVideoShortLeft
								.getDrawable() == null))) {
					ImageLoader.getInstance().displayImage(
							theLeftInfo.mstrImageUrl,
							tempHolderDouble.m_imgVideoShortLeft, options,
							m_listenerVideoDisplay);

					// 记录当前图片对应的视频
					tempHolderDouble.m_imgVideoShortLeft
							.setTag(m_listMainVideoData.get(nTempPosition * 2));
				}
				tempHolderDouble.m_imgVideoShortLeft.setTag(theLeftInfo);

				String strDes = theLeftInfo.mstrVideoDescription;
				// Uses the video description when it is non-empty, otherwise the channel
				// description (even if empty), and an empty string when both are null.
				if (strDes != null && strDes.length() > 0) {
					tempHolderDouble.m_textIntroLeft.setText(strDes);
				} else {
					strDes = theLeftInfo.mstrChannelDescription;
					if (strDes != null) {
						tempHolderDouble.m_textIntroLeft.setText(strDes);
					} else {
						tempHolderDouble.m_textIntroLeft.setText("");
					}
				}

				// 添加视频时间显示
				long lVideoBeginTime = theLeftInfo.mlBeginTime;
				String strFormat = "yyyy:MM:dd";

				SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
				// mlBeginTime is multiplied by 1000, so it is read as seconds; e.g. 86400 becomes
				// 86400000 ms, one day after the epoch, printed with colons as year:month:day in
				// the device's default time zone.
				String date = sdf.format(new Date(lVideoBeginTime
						* 1000));
				tempHolderDouble.m_textVideoBeginTimeLeft.setText(date);

				// 显示视频分多种状态，直播、录播
				String strVideoTime = LogicLayer.Instance(null)
						.ConverVideoTimeWithS2(theLeftInfo.mlTotalTime, false);
				// The text is set for both live and recorded videos, even though the branch below
				// hides it for live ones.
				tempHolderDouble.m_textTotalTimeLeft.setText(strVideoTime);

				// Live videos show the live mark, the viewer icon and the instant viewer count,
				// and hide the record, start-date and duration views; recorded videos get the
				// reverse, with the play count shown as the number followed by a localized suffix.
				if (theLeftInfo.mbIsLiveVideo) {
					tempHolderDouble.m_btnLiveLeft.setVisibility(View.VISIBLE);
					tempHolderDouble.m_imgLivePersonLeft
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textCountLeft
							.setVisibility(View.VISIBLE);

					tempHolderDouble.m_imgRecordLeft.setVisibility(View.GONE);
					tempHolderDouble.m_textRecordLeft.setVisibility(View.GONE);
					tempHolderDouble.m_textVideoBeginTimeLeft
							.setVisibility(View.GONE);
					tempHolderDouble.m_imgTotalTimeLeft
							.setVisibility(View.GONE);
					tempHolderDouble.m_textTotalTimeLeft
							.setVisibility(View.GONE);

					tempHolderDouble.m_textCountLeft
							.setText("" + theLeftInfo.miInstantViewerCount);
				} else {
					tempHolderDouble.m_btnLiveLeft.setVisibility(View.GONE);
					tempHolderDouble.m_imgLivePersonLeft
							.setVisibility(View.GONE);
					tempHolderDouble.m_textCountLeft.setVisibility(View.GONE);

					tempHolderDouble.m_imgRecordLeft
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textRecordLeft
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textVideoBeginTimeLeft
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_imgTotalTimeLeft
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textTotalTimeLeft
							.setVisibility(View.VISIBLE);

					tempHolderDouble.m_textRecordLeft.setText(theLeftInfo.miViewerCount
							+ " " + m_cContext.getResources().getString(R.string.play_times));
				}
			}

			// 处理如果右侧有视频，就显示
			if (theRightInfo != null) {
				// Recycled rows may have had the right cell hidden by an odd-length last row, so
				// it is made visible again every time it is filled.
				tempHolderDouble.m_relaRight.setVisibility(View.VISIBLE);

				tempHolderDouble.m_imgVideoShortRight
						.setOnClickListener(listenerDouble);

				VideoInfo theTagInfo = null;
				if (tempHolderDouble.m_imgVideoShortRight.getTag() instanceof VideoInfo) {
					theTagInfo = (VideoInfo) tempHolderDouble.m_imgVideoShortRight
							.getTag();
				}

				if ((null == theTagInfo)
						|| ((theTagInfo != null)
								&& (!theTagInfo.mstrImageUrl
										.equals(theRightInfo.mstrImageUrl)) || (tempHolderDouble.m_imgVideoShortRight
								.getDrawable() == null))) {

					ImageLoader.getInstance().displayImage(
							theRightInfo.mstrImageUrl,
							tempHolderDouble.m_imgVideoShortRight, options,
							m_listenerVideoDisplay);

					// 记录当前图片对应的视频
					tempHolderDouble.m_imgVideoShortRight
							.setTag(m_listMainVideoData
									.get((nTempPosition * 2) + 1));
				}
				tempHolderDouble.m_imgVideoShortRight.setTag(theRightInfo);

				// Overwritten a few lines below by the formatted start date.
				tempHolderDouble.m_textVideoBeginTimeRight
						.setText(theRightInfo.mstrChannelTitle);
				String strDes = theRightInfo.mstrVideoDescription;
				if (strDes != null && strDes.length() > 0) {
					tempHolderDouble.m_textIntroRight.setText(strDes);
				} else {
					strDes = theRightInfo.mstrChannelDescription;
					if (strDes != null) {
						tempHolderDouble.m_textIntroRight.setText(strDes);
					} else {
						tempHolderDouble.m_textIntroRight.setText("");
					}
				}

				// 添加视频时间显示
				long lVideoBeginTime = theRightInfo.mlBeginTime;
				String strFormat = "yyyy:MM:dd";
				SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
				String date = sdf.format(new Date(lVideoBeginTime
						* 1000));
				tempHolderDouble.m_textVideoBeginTimeRight.setText(date);

				String strVideoTime = LogicLayer.Instance(null)
						.ConverVideoTimeWithS2(theRightInfo.mlTotalTime, false);
				tempHolderDouble.m_textTotalTimeRight.setText(strVideoTime);

				if (theRightInfo.mbIsLiveVideo) {
					tempHolderDouble.m_btnLiveRight.setVisibility(View.VISIBLE);
					tempHolderDouble.m_imgLivePersonRight
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textCountRight
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_imgRecordRight.setVisibility(View.GONE);
					tempHolderDouble.m_textRecordRight
							.setVisibility(View.GONE);
					tempHolderDouble.m_textVideoBeginTimeRight
							.setVisibility(View.GONE);
					tempHolderDouble.m_imgTotalTimeRight
							.setVisibility(View.GONE);
					tempHolderDouble.m_textTotalTimeRight
							.setVisibility(View.GONE);

					tempHolderDouble.m_textCountRight
							.setText(theRightInfo.miInstantViewerCount + "");
				} else {
					tempHolderDouble.m_btnLiveRight.setVisibility(View.GONE);
					tempHolderDouble.m_imgLivePersonRight
							.setVisibility(View.GONE);
					tempHolderDouble.m_textCountRight.setVisibility(View.GONE);

					tempHolderDouble.m_imgRecordRight
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textRecordRight
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textVideoBeginTimeRight
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_imgTotalTimeRight
							.setVisibility(View.VISIBLE);
					tempHolderDouble.m_textTotalTimeRight
							.setVisibility(View.VISIBLE);

					tempHolderDouble.m_textRecordRight
							.setText(theRightInfo.miViewerCount + " " + m_cContext.getResources().getString(R.string.play_times));
				}
			}

			else { // 设置右侧不显示
				// Only the last row of an odd-length list reaches here; its left cell is still
				// filled.
				tempHolderDouble.m_relaRight.setVisibility(View.GONE);
			}

			// m_textTVCount refers to the header row's view, captured when that row was inflated.
			// It is null until row 0 has been created, so the update is skipped until then.
			if (m_textTVCount != null) {
				// The total is written directly in front of the string resource, e.g. 12 followed
				// by that suffix, with no space added.
				m_textTVCount.setText(m_nTotalCount + m_cContext.getResources().getString(R.string.one));
			}
			break;
		}

		default:
			break;
		}

		return convertView;
	}

	public void setItemParam(ImageView theImage) {
		// The cast requires the image's parent layout to be a RelativeLayout.
		RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams) theImage
				.getLayoutParams();
		int nAppWidth = theRelaParam.width;
		// 设置图片缩放比例
		DisplayMetrics dm = new DisplayMetrics();
		// Only widthPixels is used below; the other metrics are read but do not affect the result.
		dm = m_cContext.getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度（0.75/1.0/1.5/2.0/3.0）
		int densityDpi = dm.densityDpi; // 屏幕密度DPI（120/160/240/320）
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px/720px等）
		int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px/1776等）

		// 电视上按应用宽度计算高度
		if (LogicLayer.Instance(null).isTV()) {
			// On TV the height follows the stored app width divided by 1.7, and is left as
			// inflated when that width is 0.
			if (LogicLayer.Instance(null).m_nTabletAppWidth != 0) {
				theRelaParam.height = (int) (LogicLayer.Instance(null).m_nTabletAppWidth / 1.7);
			}
		} else {
			// Elsewhere height is screen width over 1.75; e.g. 1080 px wide gives (int) 617.14 =
			// 617 px.
			theRelaParam.height = (int) (dm.widthPixels / 1.75);
		}

		theImage.setLayoutParams(theRelaParam);
	}

	public void initChangeParam(ViewHolderTVTitle tempHolderChange,
			View convertView) {
		tempHolderChange.m_textTVCount = (TextView) convertView
				.findViewById(R.id.text_tv_count);
		// Clicking the count view runs listenerChange, which reads back the array set as its tag
		// on the next line.
		tempHolderChange.m_textTVCount.setOnClickListener(listenerChange);
		tempHolderChange.m_textTVCount.setTag(m_arrayRectLinearID);
	}

	public void initVideoLineParam(ViewHolderDouble tempHolderDouble,
			View convertView) {
		tempHolderDouble.m_imgVideoShortLeft = (SelectableRoundedImageView) convertView
				.findViewById(R.id.img_video_short_left);
		DisplayMetrics dm = m_cContext.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams theParam = (RelativeLayout.LayoutParams) tempHolderDouble.m_imgVideoShortLeft
				.getLayoutParams();
		// Each thumbnail is a fixed fraction of screen width, regardless of cell width; e.g. 1080
		// / 3.5 = 308 px tall.
		theParam.height = (int) (dm.widthPixels / 3.5);
		tempHolderDouble.m_imgVideoShortLeft.setLayoutParams(theParam);

		tempHolderDouble.m_textVideoBeginTimeLeft = (TextView) convertView
				.findViewById(R.id.text_video_begin_time_left);
		tempHolderDouble.m_imgTotalTimeLeft = (ImageView) convertView
				.findViewById(R.id.img_video_length_left);
		tempHolderDouble.m_btnLiveLeft = (Button) convertView
				.findViewById(R.id.live_mark_left);
		tempHolderDouble.m_imgLivePersonLeft = (ImageView) convertView
				.findViewById(R.id.person_count_left);
		tempHolderDouble.m_textCountLeft = (TextView) convertView
				.findViewById(R.id.text_person_left);
		tempHolderDouble.m_imgRecordLeft = (ImageView) convertView
				.findViewById(R.id.img_record_play_left);
		tempHolderDouble.m_textRecordLeft = (TextView) convertView
				.findViewById(R.id.text_record_play_left);
		// The intro text goes into the view with the create-time id, and the duration text into
		// the channel-time view.
		tempHolderDouble.m_textIntroLeft = (TextView) convertView
				.findViewById(R.id.text_create_time_left);
		tempHolderDouble.m_textTotalTimeLeft = (TextView) convertView
				.findViewById(R.id.text_channel_time_left);
		tempHolderDouble.m_relaLeft = (RelativeLayout) convertView
				.findViewById(R.id.rela_temp_left);

		tempHolderDouble.m_imgVideoShortRight = (SelectableRoundedImageView) convertView
				.findViewById(R.id.img_video_short_right);
		RelativeLayout.LayoutParams theParam1 = (RelativeLayout.LayoutParams) tempHolderDouble.m_imgVideoShortRight
				.getLayoutParams();
		theParam1.height = (int) (dm.widthPixels / 3.5);
		tempHolderDouble.m_imgVideoShortRight.setLayoutParams(theParam1);

		tempHolderDouble.m_textVideoBeginTimeRight = (TextView) convertView
				.findViewById(R.id.text_video_begin_time_right);
		tempHolderDouble.m_imgTotalTimeRight = (ImageView) convertView
				.findViewById(R.id.img_video_length_right);
		tempHolderDouble.m_btnLiveRight = (Button) convertView
				.findViewById(R.id.live_mark_right);
		tempHolderDouble.m_imgLivePersonRight = (ImageView) convertView
				.findViewById(R.id.person_count_right);
		tempHolderDouble.m_textCountRight = (TextView) convertView
				.findViewById(R.id.text_person_right);
		tempHolderDouble.m_imgRecordRight = (ImageView) convertView
				.findViewById(R.id.img_record_play_right);
		tempHolderDouble.m_textRecordRight = (TextView) convertView
				.findViewById(R.id.text_record_play_right);
		tempHolderDouble.m_textIntroRight = (TextView) convertView
				.findViewById(R.id.text_create_time_right);
		tempHolderDouble.m_textTotalTimeRight = (TextView) convertView
				.findViewById(R.id.text_channel_time_right);
		tempHolderDouble.m_relaRight = (RelativeLayout) convertView
				.findViewById(R.id.rela_temp_right);
	}

	// 按固定比例裁剪图片，首次显示时淡入
	private static class ChannelAnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so a URI counts as already shown across every listener instance for the life of
		 * the process; the list is synchronized because callbacks may arrive from different
		 * threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				int nWidth = loadedImage.getWidth();
				int nHeight = loadedImage.getHeight();
				Bitmap bitmap;

				// Center-crops to F_SCALE_NUMBER: a 600x600 bitmap (ratio 1.0) keeps height
				// 600/1.5 = 400 from row 100, while a 1000x400 bitmap (ratio 2.5) keeps width
				// 400*1.5 = 600 from column 200.
				float fWh = (float) nWidth / (float) nHeight;
				if (fWh < F_SCALE_NUMBER) {
					int aimHeight = (int) (nWidth / F_SCALE_NUMBER);
					int offest = (nHeight - aimHeight) / 2;
					bitmap = Bitmap.createBitmap(loadedImage, 0, offest, nWidth,
							aimHeight);
				} else {
					int aimWidth = (int) (nHeight * F_SCALE_NUMBER);
					int offest = (nWidth - aimWidth) / 2;
					bitmap = Bitmap.createBitmap(loadedImage, offest, 0,
							aimWidth, nHeight);
				}

				imageView.setImageBitmap(bitmap);

				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 动态效果明显，且更细腻
					AlphaAnimation fadeImage = new AlphaAnimation(0.5f, 1);
					// Fades from half opacity to full over two seconds, only the first time each
					// URI completes.
					fadeImage.setDuration(2000);
					fadeImage.setInterpolator(new DecelerateInterpolator());
					imageView.startAnimation(fadeImage);
					displayedImages.add(imageUri);
				}
			}
		}

	}

	// 视频图片首次显示时淡入
	private static class VideoAnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Separate from ChannelAnimateFirstDisplayListener's list, so the two listeners track
		 * first displays independently.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// These three overrides only pass through to SimpleImageLoadingListener and add no
			// behavior.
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
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The view passed by the loader is assumed to be an ImageView, which holds for the
				// thumbnails getView binds.
				ImageView imageView = (ImageView) view;
				// 根据网络图片设置固定坐标
				if (LogicLayer.Instance(null).GetImageOrienMap().get(imageUri) != null
						&& (Boolean) LogicLayer.Instance(null).GetImageOrienMap().get(imageUri)) {
					// When the orientation map marks this URI true, only the middle horizontal
					// third is kept; e.g. a 900 px tall bitmap keeps rows 300 to 599.
					int nWidth = loadedImage.getWidth();
					int nHeight = loadedImage.getHeight();
					loadedImage = Bitmap.createBitmap(loadedImage, 0, nHeight / 3, nWidth, nHeight / 3);
					// 设置新的图片
					imageView.setImageBitmap(loadedImage);
				}

				int nWidth = loadedImage.getWidth();
				int nHeight = loadedImage.getHeight();

				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 动态效果明显，且更细腻
					AlphaAnimation fadeImage = new AlphaAnimation(0.3f, 1);
					// Faster and stronger than the channel listener's fade: from 30% to full
					// opacity over 500 ms, once per URI.
					fadeImage.setDuration(500);
					fadeImage.setInterpolator(new DecelerateInterpolator());
					imageView.startAnimation(fadeImage);
					displayedImages.add(imageUri);
				}
			}
		}

	}

}
