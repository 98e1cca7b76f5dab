/*
 * Feeds a list view from a list of VideoInfo entries, using the same row layout and ViewHolder
 * reuse as the channel adapter plus a separator view next to the title. A row shows the live mark
 * and instant viewer count only when the entry's live flag is set; the play-times views stay
 * hidden in both cases. The intro falls back from the video description to the channel description
 * and then to an empty string, and the title and separator are removed from the layout when there
 * is no channel title. Images go through the Universal Image Loader singleton with a listener that
 * center-crops to 1.5:1 and fades each URI in the first time it completes loading.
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

public class LiveVideoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    
    /**
     * Shows the placeholder drawable while loading, for an empty URI and on failure, caches in
     * memory and on disk, and downsamples by powers of two with square corners.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options1;
    
    /**
     * Width-to-height ratio that ChannelAnimateFirstDisplayListener crops to; it is static and not
     * final, so assigning it affects every later crop made by this class.
     */
    static public float F_SCALE_NUMBER = 1.5F;
    Context m_cContext = null;
    private String m_strPreAuthor;
    private ArrayList<VideoInfo> m_listMainVideoData;
    private ImageLoadingListener m_listenerVideoDisplay = new VideoAnimateFirstDisplayListener();
    /**
     * getView passes this listener to displayImage, so it controls the cropping and fade of every
     * row image.
     */
    private ImageLoadingListener m_listenerChannelDisplay = new ChannelAnimateFirstDisplayListener();

    public LiveVideoAdapter(Context context, ArrayList<VideoInfo> listParam) {
        mInflater = LayoutInflater.from(context);
        m_cContext = context;
        m_listMainVideoData = listParam;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.video_image_middle).showImageForEmptyUri(R.drawable.video_image_middle)
                .showImageOnFail(R.drawable.video_image_middle).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        options1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new RoundedBitmapDisplayer(0)).build();
        // With a context the author prefix comes from resources, otherwise a fixed literal;
        // getView reads the resource directly for its author text.
        if (null != m_cContext) {
            m_strPreAuthor = m_cContext.getResources().getString(R.string.video_author);
        } else {
            m_strPreAuthor = "创作";
        }
    }

    /**
     * Holds one inflated row's child views so a recycled row skips the findViewById lookups.
     */
    public final class ViewHolder {
        public SelectableRoundedImageView m_imageVideoShort;
        public SelectableRoundedImageView m_imageVideoShortCover;
        public TextView m_textTitle;
        public Button m_temp;
        public TextView m_textIntro;
        public TextView m_textAuthor;
        public ImageView m_imgPlayTimes;
        public TextView m_textPlayTimes;
        public Button m_btnLiveMark;
        public ImageView m_imgLivePerson;
        public TextView m_textLivePerson;
        public TextView m_textPoint;
    }

    @Override
    public int getCount() {
        return m_listMainVideoData.size();
    }

    @Override
    public Object getItem(int nPosition) {
        // Returns the position as a boxed Integer rather than the VideoInfo, so callers must index
        // the list for the entry.
        return nPosition;
    }

    @Override
    public long getItemId(int nPosition) {
        return nPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder tempHolder;

        if (convertView == null) {
            tempHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.video_list_item_0_2, null);
            tempHolder.m_imageVideoShort = (SelectableRoundedImageView) convertView.findViewById(R.id.img_video_short);
            tempHolder.m_imageVideoShortCover = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.img_video_short_cover);
            // Image heights are computed only at inflation, so a recycled row keeps its original
            // height.
            setItemParam(tempHolder.m_imageVideoShort);
            setItemParam(tempHolder.m_imageVideoShortCover);
            tempHolder.m_textTitle = (TextView) convertView.findViewById(R.id.text_channel_name_left);
            tempHolder.m_temp = (Button) convertView.findViewById(R.id.view_btn);
            tempHolder.m_textIntro = (TextView) convertView.findViewById(R.id.text_intro);
            tempHolder.m_textAuthor = (TextView) convertView.findViewById(R.id.text_author);
            tempHolder.m_imgPlayTimes = (ImageView) convertView.findViewById(R.id.img_play_times);
            tempHolder.m_textPlayTimes = (TextView) convertView.findViewById(R.id.text_play_times);
            tempHolder.m_btnLiveMark =  (Button) convertView.findViewById(R.id.live_mark);
            tempHolder.m_imgLivePerson = (ImageView) convertView.findViewById(R.id.person_count);
            tempHolder.m_textLivePerson = (TextView) convertView.findViewById(R.id.text_person);
            // m_textPoint is shown or removed together with the title further down.
            tempHolder.m_textPoint = (TextView) convertView.findViewById(R.id.text_po);
            convertView.setTag(tempHolder);
        } else {
            tempHolder = (ViewHolder) convertView.getTag();
        }

        VideoInfo theInfo = m_listMainVideoData.get(position);
        // Every flag is set in both branches because a recycled row may still show the other
        // state; the play-times views are hidden either way.
        if(!theInfo.mbIsLiveVideo) {
            tempHolder.m_imgPlayTimes.setVisibility(View.INVISIBLE);
            tempHolder.m_textPlayTimes.setVisibility(View.INVISIBLE);
            tempHolder.m_btnLiveMark.setVisibility(View.INVISIBLE);
            tempHolder.m_imgLivePerson.setVisibility(View.INVISIBLE);
            tempHolder.m_textLivePerson.setVisibility(View.INVISIBLE);
        } else {
            tempHolder.m_imgPlayTimes.setVisibility(View.INVISIBLE);
            tempHolder.m_textPlayTimes.setVisibility(View.INVISIBLE);
            tempHolder.m_btnLiveMark.setVisibility(View.VISIBLE);
            tempHolder.m_imgLivePerson.setVisibility(View.VISIBLE);
            tempHolder.m_textLivePerson.setVisibility(View.VISIBLE);
            // The count is concatenated to a String since TextView.setText(int) would take an int
            // as a resource id.
            tempHolder.m_textLivePerson.setText("" + m_listMainVideoData.get(position).miInstantViewerCount);
        }

        // The image view's tag records the last URL requested for it and stays empty when the tag
        // is unset or not a String.
        String strTagUrl = "";
        if (tempHolder.m_imageVideoShort.getTag() instanceof String) {
            strTagUrl = (String) tempHolder.m_imageVideoShort.getTag();
        }
        // Reloads only when the bound URL differs from the tag or nothing is drawn yet; for
        // example a recycled row tagged with URL a and bound to URL b reloads, and a null image
        // URL never matches the tag.
        if ((!strTagUrl.equals(theInfo.mstrImageUrl)) || tempHolder.m_imageVideoShort.getDrawable() == null) {
            ImageLoader.getInstance().displayImage(theInfo.mstrImageUrl, tempHolder.m_imageVideoShort, options,
                    m_listenerChannelDisplay);
            // Tagged immediately after the request, so the next bind compares against the URL just
            // requested even if loading has not finished.
            tempHolder.m_imageVideoShort.setTag(theInfo.mstrImageUrl);
        }

        tempHolder.m_textAuthor.setText(m_cContext.getResources().getString(R.string.video_author) + " : "
                + theInfo.mstrAuthor);
        String strDis;
        strDis = theInfo.mstrVideoDescription;
        // For example an empty video description with channel description x shows x, and when both
        // are null the intro is cleared.
        if (null != strDis && strDis.length() > 0) {
            tempHolder.m_textIntro.setText(strDis);
        } else {
            strDis = theInfo.mstrChannelDescription;
            if(null != strDis){
                tempHolder.m_textIntro.setText(strDis);
            } else {
                tempHolder.m_textIntro.setText("");
            }
        }
        // GONE, unlike INVISIBLE, frees the space, so a row without a channel title collapses both
        // the title and the separator.
        if(null != theInfo.mstrChannelTitle && theInfo.mstrChannelTitle.length() > 0){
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
     * Assumes the image's parent is a RelativeLayout because of the cast, and changes only the
     * height.
     */
    public void setItemParam(ImageView theImage) {
        RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams) theImage.getLayoutParams();
        int width = theRelaParam.width;
        DisplayMetrics dm = new DisplayMetrics();
        dm = m_cContext.getResources().getDisplayMetrics();
        // On TV the height is the tablet app width divided by 1.7, for example 1700 gives 1000;
        // when that width is 0 the XML height stays.
        if (LogicLayer.Instance(null).isTV()) {
        	if (0 != LogicLayer.Instance(null).m_nTabletAppWidth) {
                theRelaParam.height = (int) (LogicLayer.Instance(null).m_nTabletAppWidth / 1.7);
            }
        } else {
            // On other devices the height is the screen width divided by 1.75, for example 1080
            // pixels gives 617.
            theRelaParam.height = (int) (dm.widthPixels / 1.75);
        }
        theImage.setLayoutParams(theRelaParam);
    }
    /**
     * displayedImages is static, so every instance of this listener shares it for the life of the
     * process.
     */
    private static class VideoAnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The map values are Booleans, and the null check comes first so a URI with no
                // entry is not unboxed.
                if (null != LogicLayer.Instance(null).GetImageOrienMap().get(imageUri)
                        && LogicLayer.Instance(null).GetImageOrienMap().get(imageUri)) {
                    int nWidth = loadedImage.getWidth();
                    int nHeight = loadedImage.getHeight();
                    // Keeps the middle third of the height at full width; a bitmap 600 pixels high
                    // keeps rows 200 to 399.
                    loadedImage = Bitmap.createBitmap(loadedImage, 0, nHeight / 3, nWidth, nHeight / 3);
                    imageView.setImageBitmap(loadedImage);
                }
                int nWidth = loadedImage.getWidth();
                int nHeight = loadedImage.getHeight();

                // Tracked per URI rather than per view, so a URI that has already been shown does
                // not fade again when its row is scrolled back into view.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    AlphaAnimation fadeImage = new AlphaAnimation(0.3f, 1);
                    fadeImage.setDuration(500);
                    fadeImage.setInterpolator(new DecelerateInterpolator());
                    imageView.startAnimation(fadeImage);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    /**
     * Center-crops each loaded bitmap to F_SCALE_NUMBER and replaces what the displayer set; its
     * URI list is separate from the video listener's list.
     */
    private static class ChannelAnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                int nWidth = loadedImage.getWidth();
                int nHeight = loadedImage.getHeight();
                float fScaleType = ((float) nWidth) / ((float) nHeight);
                // A 800x800 bitmap has ratio 1.0, so its height is cut to 533 with offset 133; a
                // 1280x720 bitmap has ratio about 1.78, so its width is cut to 1080 with offset
                // 100.
                if (fScaleType < F_SCALE_NUMBER) {
                    int nCutHeight = (int) (nWidth / F_SCALE_NUMBER);
                    int nHeghtOffset = (nHeight - nCutHeight) / 2;
                    loadedImage = Bitmap.createBitmap(loadedImage, 0, nHeghtOffset, nWidth, nCutHeight);
                } else {
                    int nCutWidth = (int) (nHeight * F_SCALE_NUMBER);
                    int nWidthOffset = (nWidth - nCutWidth) / 2;
                    loadedImage = Bitmap.createBitmap(loadedImage, nWidthOffset, 0, nCutWidth, nHeight);
                }
                // The cropped bitmap is set here because the displayer has already drawn the
                // uncropped one.
                imageView.setImageBitmap(loadedImage);
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The first completed load of a URI fades in from half opacity over two
                    // seconds; contains walks the linked list, so its cost grows with every URI
                    // recorded.
                    AlphaAnimation fadeImage = new AlphaAnimation(0.5f, 1);
                    fadeImage.setDuration(2000);
                    fadeImage.setInterpolator(new DecelerateInterpolator());
                    imageView.startAnimation(fadeImage);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
