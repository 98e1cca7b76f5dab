/*
 * Builds a scrolling search-result list in three row kinds: row 0 is an auto-advancing image
 * carousel fed from the pager list, row 1 is a header row, and every later row shows two channels
 * side by side from the main list. getView picks the row kind, inflates and caches child views in
 * a holder object the first time, then binds the pair of items at indices (position-2)*2 and
 * (position-2)*2+1. Taps on thumbnails and carousel pages go through listenerDouble, which reads
 * the UserFixChannelInfo stored as the tapped view's tag, ignores repeats within 1000 ms and
 * passes the item to startChannel. The carousel is advanced by a Timer whose task posts to the UI
 * thread of the context, and that task shares m_nPageIndex and m_nPagerCount with
 * PicLoopPagerAdapter. Images load through Universal Image Loader with the constructor's options
 * and listeners that crop and fade in the bitmap.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.SYRAVIA.data.UserFixChannelInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchKeyResultAdapter extends BaseAdapter {
    
    /**
     * Target width-to-height ratio for the centre crop in ChannelAnimateFirstDisplayListener; 1.5f
     * means a 3:2 frame.
     */
    public static float F_SCALE_NUMBER = 1.5f;
    
    /**
     * Row kinds returned by getItemViewType; getView also uses them as switch labels, so they must
     * stay below getViewTypeCount.
     */
    public static final int TYPE_TOP_PAGER = 0;
    public static final int TYPE_CHANGE = 1;
    public static final int TYPE_DOUBLE = 2;
    
    private LayoutInflater mInflater;
    /**
     * Thumbnail and carousel options: the same placeholder drawable is shown while loading, for an
     * empty URI and on failure, and the view is reset before each load.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options1;
    /**
     * Carousel items; the constructor replaces this list with the caller's list, so both refer to
     * the same list object.
     */
    private ArrayList<UserFixChannelInfo> m_listLoopPager = new ArrayList<UserFixChannelInfo>();

    /**
     * Channels shown two per row; getCount and getView read it on every call, so callers can
     * change it and then call notifyDataSetChanged.
     */
    public ArrayList<UserFixChannelInfo> m_listMainVideoData = new ArrayList<UserFixChannelInfo>();
    private ImageLoadingListener m_listenerVideoDisplay = new VideoAnimateFirstDisplayListener();

    private ImageLoadingListener m_listenerChannelDisplay = new ChannelAnimateFirstDisplayListener();

    private TextView[] m_arrayKeyGroup = new TextView[20];
    private LinearLayout[] m_arrayRectLinearID = new LinearLayout[5];
    
    public Map<Integer, Boolean> m_mapPositionFresh = new HashMap<Integer, Boolean>();
    
    /**
     * elapsedRealtime of the last accepted tap; one field serves every view using listenerDouble,
     * so the debounce covers the whole list and carousel together, not each view alone. It starts
     * at 0.
     */
    private long m_lVideoLastClickTime = 0;

    View.OnClickListener listenerDouble = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // elapsedRealtime is monotonic and unaffected by clock changes. Example: an accepted
            // tap at 5000 ms, then a tap at 5600 ms gives 600 < 1000 and is dropped; a tap at 6100
            // ms is accepted and moves the mark to 6100.
            if(SystemClock.elapsedRealtime() - m_lVideoLastClickTime < 1000L){
                return;
            }else{
                m_lVideoLastClickTime = SystemClock.elapsedRealtime();
            }

            // Every view given this listener must carry a UserFixChannelInfo tag: getView sets it
            // on both thumbnails and instantiateItem sets it on each carousel page.
            UserFixChannelInfo theInfo = (UserFixChannelInfo)v.getTag();
            
            startChannel(theInfo);
        }
        
    };
    View.OnClickListener listenerChange = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The tag must be a LinearLayout[] or the cast throws ClassCastException.
            LinearLayout[] tempID =  (LinearLayout[]) v.getTag();
            int nID = tempID.length;            
            // Makes the list call getView again for its visible rows.
            SearchKeyResultAdapter.this.notifyDataSetChanged();
            Log.d("", "");
        }
    
    };
    /**
     * Used for resources, display metrics and starting activities; RemindTask casts it to
     * SearchKey, so the carousel needs this adapter to be built with that activity.
     */
    Context m_cContext;
    public SearchKeyResultAdapter(Context context, ArrayList<UserFixChannelInfo> listPager, ArrayList<UserFixChannelInfo> listChannel) {
        mInflater = LayoutInflater.from(context);
        m_cContext = context;
        m_listLoopPager = listPager;
        m_listMainVideoData = listChannel;
        // Both option sets cache in memory and on disk and decode with power-of-two subsampling,
        // which reduces memory for large images.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.video_image_middle) //设置图片在下载期间显示的图片
        .showImageForEmptyUri(R.drawable.video_image_middle)//设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.video_image_middle)  //设置图片加载/解码过程中错误时候显示的图片
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new SimpleBitmapDisplayer())
        .resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
        .build();
        // Same caching and decoding as options but with no placeholder images and a
        // RoundedBitmapDisplayer with a radius of 0.
        options1 = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
    }

    /**
     * Row layout: row 0 is the carousel, row 1 is the TYPE_CHANGE row, and each later row shows
     * two items. The count is size/2 rounded up + 2, so an empty list still gives 2 rows. With 5
     * items it gives 5 rows, covering items 0-1, 2-3 and the odd fifth item alone.
     */
    @Override
    public int getCount() {
        int nSize  = m_listMainVideoData.size();
        if(nSize > 0){
            Log.d("", "");
        }
        int nRemain = nSize%2;
        int nResult = nSize/2;
        return nResult + nRemain + 2;
    }

    @Override
    public Object getItem(int nPosition) {
        // Returns the row position itself as an Integer, not a data item; getItemId does the same
        // with a long.
        return nPosition;
    }

    @Override
    public long getItemId(int nPosition) {
        return nPosition;
    }
    
    public void showInfo(){
        
    }
    
    /**
     * position indexes m_listMainVideoData directly, not a list row, so a position outside the
     * list throws IndexOutOfBoundsException. A null or empty channel ID gives false.
     */
    public boolean isChannel(int position){
        if(m_listMainVideoData.get(position).mstrChannelID != null && m_listMainVideoData.get(position).mstrChannelID.length() > 0){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to TYPE_TOP_PAGER, 1 to TYPE_CHANGE, and every other position to
        // TYPE_DOUBLE, because both arms of the inner conditional yield TYPE_DOUBLE.
        return position == 0 ? TYPE_TOP_PAGER : ((position == 1) ? TYPE_CHANGE : (position ==2||position ==3||position ==4||position ==5||position ==6)?  TYPE_DOUBLE: TYPE_DOUBLE);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count; the values
        // returned are 0 to 2.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderSingle tempHolderSingle = null;
        final ViewHolderTVTitle tempHolderChange; 
        ViewHolderDouble tempHolderDouble = null;
        final ViewHolderPager tempHolderSearch;
        int nType = getItemViewType(position);
        
        // ListView recycles views only within the same view type, so a non-null convertView always
        // carries the holder class that matches nType.
        if (convertView == null) {
            if(nType == TYPE_TOP_PAGER){
                tempHolderSearch = new ViewHolderPager();
                convertView = this.mInflater.inflate(R.layout.search_result_viewpager, null);
                // The carousel and its Timer are set up only here, when the row is first inflated;
                // a recycled carousel row does not restart them.
                initTopPager(convertView, tempHolderSearch);
                convertView.setTag(tempHolderSearch);
            }else if(nType == TYPE_CHANGE){
                tempHolderChange = new ViewHolderTVTitle();
                convertView = this.mInflater.inflate(R.layout.search_key_second_item, null);
                initChangeParam(tempHolderChange, convertView);
                convertView.setTag(tempHolderChange);
            }else{
                if(nType == TYPE_DOUBLE){
                    tempHolderDouble = new ViewHolderDouble();
                    convertView = this.mInflater.inflate(R.layout.video_list_item_double_search_result_1, null);
                    initVideoLineParam(tempHolderDouble, convertView);
                    convertView.setTag(tempHolderDouble);
                }else{
                    tempHolderSingle = new ViewHolderSingle();
                    convertView = this.mInflater.inflate(R.layout.video_list_item, null);
                    tempHolderSingle.m_imageVideoShort = (ImageVideoShot)convertView.findViewById(R.id.img_video_short) ;
                    setItemParam(tempHolderSingle.m_imageVideoShort);
                    tempHolderSingle.m_textTitle = (TextView)convertView.findViewById(R.id.title);
                    tempHolderSingle.m_textIntro = (TextView)convertView.findViewById(R.id.text_intro);
                    tempHolderSingle.m_textAddress = (TextView)convertView.findViewById(R.id.text_address);
                    tempHolderSingle.m_textPersonCount = (TextView)convertView.findViewById(R.id.text_person);
                    convertView.setTag(tempHolderSingle);
                }
            }
        }else{//复用已有的view，取回其ViewHolder
            switch (nType) {
            case TYPE_TOP_PAGER:
                tempHolderSearch = (ViewHolderPager) convertView.getTag();
                break;
            case TYPE_CHANGE:
                tempHolderChange = (ViewHolderTVTitle) convertView.getTag();
                break;
            case TYPE_DOUBLE:
                tempHolderDouble = (ViewHolderDouble) convertView.getTag();
                break;
            default:
                    break;
            }

        }
        
        switch (nType) {
        case TYPE_DOUBLE:
            int nLeftChannelID,nRightChannelID;
            // Maps a list row to a pair index: row 2 covers items 0 and 1, row 3 covers items 2
            // and 3, and so on.
            int nTempPosition = position-2;
                
            UserFixChannelInfo theLeftInfo = null, theRightInfo = null;
            // A full pair exists when the right index is inside the list. Example with 5 items:
            // row 4 gives nTempPosition 2, and 2*2+1 = 5 is not < 5 but equals 5, so only item 4
            // is shown, on the left.
            if(nTempPosition*2+1 < m_listMainVideoData.size()){
                nLeftChannelID = nTempPosition * 2;
                nRightChannelID = nTempPosition*2+1;
                theLeftInfo = m_listMainVideoData.get(nLeftChannelID);
                theRightInfo = m_listMainVideoData.get(nRightChannelID);
            }else{
                // If neither test holds, both infos stay null and nothing is bound. getCount keeps
                // rows within range, since 4 items give rows 2 and 3 only.
                if(nTempPosition*2+1 == m_listMainVideoData.size()){
                    nLeftChannelID = nTempPosition * 2;
                    nRightChannelID = -1;
                    theLeftInfo = m_listMainVideoData.get(nLeftChannelID);
                    theRightInfo = null;
                }
            }

            // Left half: click listener, thumbnail, title, description, and the live or recorded
            // badges.
            if(theLeftInfo != null){
                //以下是实现的左边的显示                        
                tempHolderDouble.m_imgVideoShortLeft.setOnClickListener(listenerDouble);
                
                UserFixChannelInfo theTagInfo = null;
                
                // A freshly inflated view has a null tag, and instanceof is false for null, so
                // theTagInfo stays null and the image loads.
                if(tempHolderDouble.m_imgVideoShortLeft.getTag() instanceof UserFixChannelInfo){
                    theTagInfo = (UserFixChannelInfo)tempHolderDouble.m_imgVideoShortLeft.getTag();
                }
                
                
                // The image is reloaded only if no item is tagged, the tagged item has a different
                // image URL, or nothing is drawn. This avoids flicker when ListView rebinds the
                // same row. A null image URL on the tagged item is compared without equals.
                if( theTagInfo == null || (theTagInfo!=null && (theTagInfo.mstrChannelImage == null ? theLeftInfo.mstrChannelImage != null : !theTagInfo.mstrChannelImage.equals(theLeftInfo.mstrChannelImage))) || tempHolderDouble.m_imgVideoShortLeft.getDrawable() ==null){
                    ImageLoader.getInstance().displayImage(theLeftInfo.mstrChannelImage,tempHolderDouble.m_imgVideoShortLeft, options, m_listenerVideoDisplay);
                }else{//如果已经有图片显示的话，不需要再重新加载了。
                }
                // The tag is stored on every bind. listenerDouble also reads this
                // tag to know which channel to open.
                tempHolderDouble.m_imgVideoShortLeft.setTag(m_listMainVideoData.get(nTempPosition*2));

                
                tempHolderDouble.m_textChannelNameLeft.setText(theLeftInfo.mstrChannelTitle);
                // Uses the item's own description when it is non-empty. Otherwise it uses the
                // description of moLiveVideo when one exists, and it clears the text when there is
                // no live video.
                String strDis = theLeftInfo.mstrDiscription;
                if(strDis != null && strDis.length() > 0){
                    tempHolderDouble.m_textIntroLeft.setText(strDis);
                }else{
                    if(theLeftInfo.moLiveVideo != null){
                        strDis = theLeftInfo.moLiveVideo.mstrVideoDescription;
                        if(strDis != null){
                            tempHolderDouble.m_textIntroLeft.setText(strDis);
                        }
                    }else{
                        tempHolderDouble.m_textIntroLeft.setText("");
                    }
                }

                
                
                // Both branches set all five badge views, so a recycled row never keeps the other
                // state's badges. A live item shows the live mark, viewer icon and instant viewer
                // count. Any other item shows the record icon and its collection count followed by
                // the collect_times string, for example 12 gives "12 " plus that string.
                if(theLeftInfo.mbIsOnLive){
                    tempHolderDouble.m_btnLiveLeft.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_imgLivePersonLeft.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_textCountLeft.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_imgRecordLeft.setVisibility(View.GONE);
                    tempHolderDouble.m_textRecordLeft.setVisibility(View.GONE);
                    tempHolderDouble.m_textCountLeft.setText(""+theLeftInfo.miInstantViewerCount);
                }else{
                    tempHolderDouble.m_btnLiveLeft.setVisibility(View.GONE);
                    tempHolderDouble.m_imgLivePersonLeft.setVisibility(View.GONE);
                    tempHolderDouble.m_textCountLeft.setVisibility(View.GONE);
                    tempHolderDouble.m_imgRecordLeft.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_textRecordLeft.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_textRecordLeft.setText(theLeftInfo.miChannelCollectionNumber + " " + m_cContext.getResources().getString(R.string.collect_times));
                }
            }
            // The right half mirrors the left, using the right-hand views and the item at index
            // nTempPosition*2+1.
            if(theRightInfo != null){
                    //以下是实现的右边的显示 
                tempHolderDouble.m_imgVideoShortRight.setOnClickListener(listenerDouble);
                
                UserFixChannelInfo theTagInfo = null;
                
                if(tempHolderDouble.m_imgVideoShortRight.getTag() instanceof UserFixChannelInfo){
                    theTagInfo = (UserFixChannelInfo)tempHolderDouble.m_imgVideoShortRight.getTag();
                }
                
                // Uses the same reload test as the left side: load only when there is no tagged
                // item, the image URL changed, or no drawable is shown.
                if(theTagInfo == null || (theTagInfo!=null && (theTagInfo.mstrChannelImage == null ? theRightInfo.mstrChannelImage != null : !theTagInfo.mstrChannelImage.equals(theRightInfo.mstrChannelImage))) || tempHolderDouble.m_imgVideoShortRight.getDrawable() == null){
                    ImageLoader.getInstance().displayImage(theRightInfo.mstrChannelImage,tempHolderDouble.m_imgVideoShortRight, options, m_listenerVideoDisplay);
                }
                tempHolderDouble.m_imgVideoShortRight.setTag(m_listMainVideoData.get(nTempPosition*2+1));
                tempHolderDouble.m_textChannelNameRight.setText(theRightInfo.mstrChannelTitle);
                String strDis = theRightInfo.mstrDiscription;
                if(strDis != null && strDis.length() > 0){
                    tempHolderDouble.m_textIntroRight.setText(strDis);
                }else{
                    if(theRightInfo.moLiveVideo != null){
                        strDis = theRightInfo.moLiveVideo.mstrVideoDescription;
                        if(strDis != null){
                            tempHolderDouble.m_textIntroRight.setText(strDis);
                        }
                    }else{
                        tempHolderDouble.m_textIntroRight.setText("");
                    }
                }
                        
                
                if(theRightInfo.mbIsOnLive){
                    tempHolderDouble.m_btnLiveRight.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_imgLivePersonRight.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_textCountRight.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_imgRecordRight.setVisibility(View.GONE);
                    tempHolderDouble.m_textRecordRight.setVisibility(View.GONE);                            
                    tempHolderDouble.m_textCountRight.setText(""+theRightInfo.miInstantViewerCount);
                }else{
                    tempHolderDouble.m_btnLiveRight.setVisibility(View.GONE);
                    tempHolderDouble.m_imgLivePersonRight.setVisibility(View.GONE);
                    tempHolderDouble.m_textCountRight.setVisibility(View.GONE);                            

                    tempHolderDouble.m_imgRecordRight.setVisibility(View.VISIBLE);
                    tempHolderDouble.m_textRecordRight.setVisibility(View.VISIBLE);                            
                    tempHolderDouble.m_textRecordRight.setText(theRightInfo.miChannelCollectionNumber + " " + m_cContext.getResources().getString(R.string.collect_times));
                }
            }
                
            break;

        default:
                break;
        } 
        return convertView;
    }        
    
    /**
     * Passes the item through a field on the LogicLayer singleton, not through Intent extras, so
     * ChannelShow must read it from there. The activity is started from m_cContext with no extra
     * flags.
     */
    public void startChannel(UserFixChannelInfo theInfo){
        LogicLayer.Instance(null).m_tempFixChannelInfo = theInfo;
        Intent intent = new Intent(m_cContext, ChannelShow.class);
        m_cContext.startActivity(intent);
    }
    
    /**
     * Sets the image height from a width. On TV with a nonzero m_nTabletAppWidth the height is
     * that width divided by 1.7, so 1020 gives 600. On TV with a width of 0 the height from the
     * layout is kept. Otherwise the height is the screen width divided by 1.75, so 1080 gives 617.
     * The image's parent must be a RelativeLayout or the cast throws.
     */
    public void setItemParam(ImageView theImage){
        RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams)theImage.getLayoutParams();
        int oldIndex = theRelaParam.width;
        //这里需要加一下图片所在的宽度，因为平板的分辨率大，需要调整一下图片的大小，才会都成比例不失真。 
        DisplayMetrics dm = new DisplayMetrics();
        dm = m_cContext.getResources().getDisplayMetrics();
        
        float density  = dm.density;        
        int densityDpi = dm.densityDpi;        
        int widthPixels= dm.widthPixels;        
        int heightPixels= dm.heightPixels;
        if(LogicLayer.Instance(null).isTV()){
            if(LogicLayer.Instance(null).m_nTabletAppWidth != 0){

                theRelaParam.height = (int)(LogicLayer.Instance(null).m_nTabletAppWidth/1.7);
            }
                    
        }else{
            theRelaParam.height = (int)(dm.widthPixels/1.75);
        }
        theImage.setLayoutParams(theRelaParam);
    }
    
    public void initChangeParam( ViewHolderTVTitle tempHolderChange,View convertView){
        
    }
    
    /**
     * Runs once per inflated two-channel row. It finds every child view for both halves and sets
     * each thumbnail's height to the screen width divided by 3.8, so 1080 px gives 284, so the two
     * sides always match. Both thumbnails must sit in a RelativeLayout.
     */
    public void initVideoLineParam(ViewHolderDouble tempHolderDouble, View convertView){
        tempHolderDouble.m_imgVideoShortLeft = (SelectableRoundedImageView)convertView.findViewById(R.id.img_video_short_left) ;
        DisplayMetrics dm = new DisplayMetrics();
        dm = m_cContext.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams theParam = (RelativeLayout.LayoutParams)tempHolderDouble.m_imgVideoShortLeft.getLayoutParams();
        theParam.height = (int)(dm.widthPixels/3.8);
        tempHolderDouble.m_imgVideoShortLeft.setLayoutParams(theParam);
        
        tempHolderDouble.m_textChannelNameLeft = (TextView)convertView.findViewById(R.id.text_video_title_left);
        
        tempHolderDouble.m_btnLiveLeft = (Button)convertView.findViewById(R.id.live_mark_left);
        tempHolderDouble.m_imgLivePersonLeft = (ImageView)convertView.findViewById(R.id.person_count_left);
        
        tempHolderDouble.m_textCountLeft = (TextView)convertView.findViewById(R.id.text_person_left);

        
        tempHolderDouble.m_imgRecordLeft = (ImageView)convertView.findViewById(R.id.img_record_play_left);
        tempHolderDouble.m_textRecordLeft = (TextView)convertView.findViewById(R.id.text_record_play_left);
        
        tempHolderDouble.m_textIntroLeft = (TextView)convertView.findViewById(R.id.text_channel_intro_left);

        
        //右边的视频缩略图的初始化           
        tempHolderDouble.m_imgVideoShortRight = (SelectableRoundedImageView)convertView.findViewById(R.id.img_video_short_right);
        RelativeLayout.LayoutParams theParam1 = (RelativeLayout.LayoutParams)tempHolderDouble.m_imgVideoShortRight.getLayoutParams();
        theParam1.height = (int)(dm.widthPixels/3.8);
        tempHolderDouble.m_imgVideoShortRight.setLayoutParams(theParam1);
        
        tempHolderDouble.m_textChannelNameRight = (TextView)convertView.findViewById(R.id.text_video_title_rifht);
        
        tempHolderDouble.m_btnLiveRight = (Button)convertView.findViewById(R.id.live_mark_right);
        tempHolderDouble.m_imgLivePersonRight = (ImageView)convertView.findViewById(R.id.person_count_right);
        tempHolderDouble.m_textCountRight = (TextView)convertView.findViewById(R.id.text_person_right);

        tempHolderDouble.m_imgRecordRight = (ImageView)convertView.findViewById(R.id.img_record_play_right);
        tempHolderDouble.m_textRecordRight = (TextView)convertView.findViewById(R.id.text_record_play_right);
        tempHolderDouble.m_textIntroRight = (TextView)convertView.findViewById(R.id.text_channel_intro_right);
    }
    
    /**
     * Sizes the pager from the screen height: 1920 px divided by 4.16 gives 461. It then attaches
     * a new PicLoopPagerAdapter, keeps the pager in m_viewpagerPic for RemindTask, starts the
     * 3-second timer, and places the indicator with a top margin of height divided by 5.7, so 1920
     * gives 336.
     */
    public void initTopPager(View convertView, ViewHolderPager tempHolder){
        tempHolder.m_viewpagerPic = (LoopViewPager)convertView.findViewById(R.id.viewPager_picture);
        
        RelativeLayout.LayoutParams theParam = (RelativeLayout.LayoutParams)tempHolder.m_viewpagerPic.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = m_cContext.getResources().getDisplayMetrics();
        theParam.height = (int)(dm.heightPixels/4.16);
        tempHolder.m_viewpagerPic.setLayoutParams(theParam);
        
        tempHolder.m_viewpagerPic.setAdapter(new PicLoopPagerAdapter());
        // RemindTask always drives whichever pager was stored here last.
        m_viewpagerPic = tempHolder.m_viewpagerPic;
        
        m_nPagerIndex = m_viewpagerPic.getCurrentItem();
        pageSwitcher(3);
        
        tempHolder.m_indicatorPic = (CirclePageIndicator)convertView.findViewById(R.id.indicator_pager);
        RelativeLayout.LayoutParams theParam1 = (RelativeLayout.LayoutParams)tempHolder.m_indicatorPic.getLayoutParams();
        theParam1.topMargin = (int)(dm.heightPixels/5.7);
        tempHolder.m_indicatorPic.setLayoutParams(theParam1);
        // The pager already has its adapter at this point; the indicator reads the adapter when it
        // is attached.
        tempHolder.m_indicatorPic.setViewPager(tempHolder.m_viewpagerPic);
    }
    
    /**
     * Fires RemindTask immediately and then every seconds*1000 ms; pageSwitcher(3) gives a 3000 ms
     * period. Each call cancels the earlier Timer, if any, and then creates a new one in the field.
     */
    public void pageSwitcher(int seconds) {
        if (m_timerPagerScroll != null) {
            m_timerPagerScroll.cancel();
        }
        m_timerPagerScroll = new Timer();
        // The task runs on the Timer's own thread. At a fixed rate, delayed runs are followed by
        // catch-up runs in quick succession.
        m_timerPagerScroll.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); 
    }
    /**
     * Static, so it holds no reference to the adapter. When a load completes it may crop a
     * portrait image, and it fades the view in on every completion.
     */
    private static class VideoAnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every instance; each completed load appends
         * its URI, so a URI can appear more than once.
         */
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
                //首先判断是横放的照片，还是竖放的照片
                
                
                if(LogicLayer.Instance(null).GetImageOrienMap().get(imageUri)!=null){
                    if((Boolean) LogicLayer.Instance(null).GetImageOrienMap().get(imageUri)){//这里是竖放的照片需要调整
                        int samllImageW = loadedImage.getWidth();
                        int samllImageH = loadedImage.getHeight();
                        // Keeps the middle third of the height at full width. A 600x900 bitmap
                        // becomes the 600x300 region starting at y = 300.
                        Bitmap samllImage  =  Bitmap.createBitmap(loadedImage, 0, samllImageH/3, samllImageW, samllImageH/3);
                        loadedImage = samllImage;
                        // Replaces the bitmap the displayer already set with the cropped one.
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            
                int nWidth = loadedImage.getWidth();
                int nHight = loadedImage.getHeight();
                
                // The fade runs from 0.3 to full opacity over 500 ms on every completed load,
                // whether or not the URI was shown before.
                AlphaAnimation fadeImage = new AlphaAnimation(0.3f, 1.0f);
                fadeImage.setDuration(500);
                fadeImage.setInterpolator(new DecelerateInterpolator());
                imageView.startAnimation(fadeImage);
                displayedImages.add(imageUri);
            }
        }
    }
    
    /**
     * Centre-crops each loaded bitmap to the F_SCALE_NUMBER ratio, then fades the view in only the
     * first time a URI completes.
     */
    private static class ChannelAnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                //判断图片缩放的方向，是根据宽来的还是根据高来的
                int nWidth = loadedImage.getWidth();
                int nHight = loadedImage.getHeight();

                Bitmap samllImage = null;
                // A taller frame trims top and bottom; a wider one trims the sides. 800x800 has
                // ratio 1 < 1.5, giving height 533 and offset 133, so 800x533 from y = 133.
                // 1200x600 has ratio 2, giving width 900 and offset 150, so 900x600 from x = 150.
                if(nWidth/(float)nHight <F_SCALE_NUMBER){
                    int nNewHeight = (int) (nWidth/F_SCALE_NUMBER);
                    int nHeghtOffset = (nHight - nNewHeight)/2;
                    samllImage  =  Bitmap.createBitmap(loadedImage, 0, nHeghtOffset, nWidth, nNewHeight);
                }else{
                    int nNewWidth = (int) (nHight*F_SCALE_NUMBER);
                    int nWidthOffset = (nWidth - nNewWidth)/2;
                    samllImage  =  Bitmap.createBitmap(loadedImage, nWidthOffset, 0, 
                            nNewWidth, nHight);        
                }                
                imageView.setImageBitmap(samllImage);
                
                // Because the list is static, only the first completed load of a URI fades; later
                // loads of that URI show at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if(firstDisplay){
                    AlphaAnimation fadeImage = new AlphaAnimation(0.5f, 1.0f);
                    fadeImage.setDuration(2000);
                    fadeImage.setInterpolator(new DecelerateInterpolator());
                    imageView.startAnimation(fadeImage);
                    displayedImages.add(imageUri);
                                        
                }
                            
            }
        }
        
    }
    
    /**
     * Holder classes are stored as the row view's tag, so a recycled row can reach its children
     * without findViewById.
     */
    public final class ViewHolderPager{
        private LoopViewPager m_viewpagerPic;
        private CirclePageIndicator m_indicatorPic;
    }
    
    public final class ViewHolderSingle {
        public ImageVideoShot m_imageVideoShort;
        public TextView m_textTitle;
        public TextView m_textIntro;
        public TextView m_textAddress;
        public TextView m_textPersonCount;
    }
    
    /**
     * Filled by initVideoLineParam; the Left and Right fields point into the two halves of one
     * row.
     */
    public final class ViewHolderDouble {
        public SelectableRoundedImageView m_imgVideoShortLeft;
        public TextView m_textChannelNameLeft;
        public Button m_btnLiveLeft;
        public ImageView m_imgLivePersonLeft;
        public TextView m_textCountLeft;                    
        public ImageView m_imgRecordLeft;
        public TextView m_textRecordLeft;
        public TextView m_textIntroLeft;
        public SelectableRoundedImageView m_imgVideoShortRight;
        public TextView m_textChannelNameRight;
        public Button m_btnLiveRight;
        public ImageView m_imgLivePersonRight;

        public TextView m_textCountRight;                    
        public ImageView m_imgRecordRight;
        public TextView m_textRecordRight;
        public TextView m_textIntroRight;
        public RelativeLayout m_relaChannelTitle;
    }
    
    public final class ViewHolderTVTitle {//一行两个电视节目的标题名字的排序view
    }
       
    /**
     * Last valid carousel index; it is recomputed as size-1 each time PicLoopPagerAdapter.getCount
     * runs.
     */
    public int m_nPagerCount;
    public LoopViewPager m_viewpagerPic;
    public Timer m_timerPagerScroll;
    public int m_nPagerIndex = -1;
    /**
     * Index of the next page RemindTask will show; the post-increment in RemindTask advances it.
     */
    public int m_nPageIndex = 0;        
    //设置倒数计时工具的应用，n秒后显示一个页面
    //n秒后应用计时器跳转到下一个页面
    class RemindTask extends TimerTask {  //定时切换到下一个pager页面，超过最后一页时重新从第一页开始。

        /**
         * Runs on the Timer thread and posts the page change to the activity's UI thread, because
         * a ViewPager may only be changed from the main thread.
         */
        @Override
        public void run() {
            ((SearchKey) m_cContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Trace with 3 pages (m_nPagerCount 2): ticks show pages 0, 1 and 2, leaving
                    // the index at 3; the next tick sees 3 > 2, resets to 0 and does not move, and
                    // the tick after that shows page 0. With an empty list the count is -1, so
                    // every tick only resets.
                    if(m_nPageIndex > m_nPagerCount){
                        m_nPageIndex = 0;
                    }else{
                        // Smooth-scrolls to the page, then moves the index on by one.
                        m_viewpagerPic.setCurrentItem(m_nPageIndex++, true);
                    }

                }
            });

        }
    }  
    /**
     * Inner, not static, so pages can use the adapter's lists, inflater, image options, click
     * listener and pager fields.
     */
    public class PicLoopPagerAdapter extends PagerAdapter {
            
        public PicLoopPagerAdapter(){
            } 
            @Override
            public int getCount() {
                // ViewPager calls getCount when the adapter is set and on data changes, which
                // keeps m_nPagerCount in step with the list.
                m_nPagerCount = m_listLoopPager.size()-1;
                return m_listLoopPager.size();
            }
    
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough.
                return view == object;
            }

            /**
             * Removes the page view from the container.
             */
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
    
            /**
             * Builds one page: inflates the layout, tags it with its item for listenerDouble,
             * loads the image with options, and fills the text fields and badges. A position past
             * the end returns null and adds nothing.
             */
            @Override
            public Object instantiateItem(View parent, int Realposition) {
                if(Realposition >= m_listLoopPager.size()){
                    return null;
                }
                
                View imageView = mInflater.inflate(R.layout.item_pager_image_1, null);
                assert imageView != null;
               
                UserFixChannelInfo theInfo = m_listLoopPager.get(Realposition);

                imageView.setOnClickListener(listenerDouble);
                imageView.setTag(theInfo);

                ImageView imgPager = (ImageView)imageView.findViewById(R.id.image);
                ImageLoader.getInstance().displayImage(theInfo.mstrChannelImage, imgPager, options, m_listenerVideoDisplay);

                TextView textIntro = (TextView)imageView.findViewById(R.id.text_channel_intro);
                textIntro.setText(theInfo.mstrDiscription);

                Button btnLive = (Button)imageView.findViewById(R.id.live_mark_left);
                ImageView imgLivePerson = (ImageView)imageView.findViewById(R.id.person_count_left);
                TextView textLivePerson = (TextView)imageView.findViewById(R.id.text_person_left);
                ImageView imgRecordTimes = (ImageView)imageView.findViewById(R.id.img_play_times);
                TextView textRecordPerson = (TextView)imageView.findViewById(R.id.text_play_times);

                ImageView imgCollectNumber = (ImageView)imageView.findViewById(R.id.img_subscribe);
                TextView textSubsCount = (TextView)imageView.findViewById(R.id.text_subscribe_count);
                // The subscription text is the collection number, a space, then the subscribe
                // string, for example "40 " plus that string.
                textSubsCount.setText(theInfo.miChannelCollectionNumber + " " + m_cContext.getResources().getString(R.string.subscribe));




                // A live item shows the live mark and instant viewer count and hides the
                // play-count and subscription views. Any other item shows the subscription icon
                // and count, and keeps the live and play-count views hidden.
                if(theInfo.mbIsOnLive){
                    btnLive.setVisibility(View.VISIBLE);
                    imgLivePerson.setVisibility(View.VISIBLE);
                    textLivePerson.setVisibility(View.VISIBLE);

                    imgRecordTimes.setVisibility(View.GONE);
                    textRecordPerson.setVisibility(View.GONE);
                    imgCollectNumber.setVisibility(View.GONE);
                    textSubsCount.setVisibility(View.GONE);

                    textLivePerson.setText(""+theInfo.miInstantViewerCount);
                }else{
                    btnLive.setVisibility(View.GONE);
                    imgLivePerson.setVisibility(View.GONE);
                    textLivePerson.setVisibility(View.GONE);
                    imgRecordTimes.setVisibility(View.GONE);
                    textRecordPerson.setVisibility(View.GONE);
                    textRecordPerson.setText(theInfo.miViewerCount + m_cContext.getResources().getString(R.string.play_times));
                    imgCollectNumber.setVisibility(View.VISIBLE);
                    textSubsCount.setVisibility(View.VISIBLE);
                }

                TextView btnChannelName = (TextView)imageView.findViewById(R.id.text_channel_img_name);
                btnChannelName.setText(theInfo.mstrChannelTitle);

                ((ViewPager) parent).addView(imageView, 0);

                // Returned as the key that isViewFromObject and destroyItem receive.
                return imageView;
            }
        }    
}
