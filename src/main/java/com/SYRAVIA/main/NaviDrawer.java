/*
 * Runs a right-hand (END) drawer panel where a live or recorded video's host sees who has applied
 * to join the video and starts or ends a child-video session. Init must run first: it reads the
 * video ID from the host activity (TestLiveActivity or VideoPlayer), finds the drawer, list and
 * buttons, and wires their listeners. A polling thread and pushed DSManager notifications both
 * request the apply list. Replies come back through OnCallBack, and InitApplyList merges them into
 * m_listApplyerInfo, which backs the list adapter. Item clicks send ModifyApplyStatus requests,
 * and their replies tell the host to start video or reset a row. addMessageListener and
 * deleteMessageListener are meant to be called as a pair.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager.DS_TYPE;
import com.SYRAVIA.ResultData.DSModifyApplyStatusResult;
import com.SYRAVIA.ResultData.DSRefreshApplyListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.ApplyInfo;
import com.SYRAVIA.videoplayer.VideoPlayer;

import java.util.ArrayList;

/**
 * Implements IDSCallBack so that replies to this panel's own DSManager requests and the subscribed
 * push notifications all arrive in OnCallBack.
 */
public class NaviDrawer extends RelativeLayout implements IDSCallBack{
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * Null while no poller runs; startRefreshApplyerThread checks this so only one thread is
     * created per start/stop cycle.
     */
    private RefreshApplyListThread m_threadRefreshApplyList;
    private View mFragmentContainerView;
    /**
     * Rows shown in the drawer list. The adapter is built from this list, and InitApplyList clears
     * and refills it in place rather than assigning a new list, so each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ApplyInfo> m_listApplyerInfo = new ArrayList<ApplyInfo>();
    private ApplyerAdapter m_adapterApplyer;
    /**
     * Copied from the host in Init and sent with every DSManager request this class makes.
     */
    public String m_strVideoID;
    private Context m_context;
    public RelativeLayout m_relaGroup;
    public Button m_btnBeginVideoConnect;
    public Button m_btnEndVideoConnect;
    public MediaPlayer m_CurrentMediaPlayer;
    /**
     * Set true by ClickBegin and false by ClickEnd or _ClickEnd; the value is passed on to
     * TestLiveActivity.SetDoubleWayVideo.
     */
    public boolean m_bState = false;
    /**
     * Layout params of the header group, re-read on each begin/end click to size the button slide.
     */
    RelativeLayout.LayoutParams m_relaParam;
    /**
     * Row that InitApplyList pins at index 0. It is set by addOwnerInfo or created lazily from
     * VideoPlayer.CreateOwnerInfo in the click handlers.
     */
    public ApplyInfo m_ownerInfo = null;
    /**
     * mlUpdatetime of the first row of the last non-empty refresh. It starts at 0 and is sent as a
     * string with each RefreshApplyList.
     */
    public long m_lUpdateTime = 0;
    public ImageView m_imageOpenChildVideo;

    public NaviDrawer(Context context)
    {
        super(context);
    }
    public NaviDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The null check lets the polling thread call this before Init has set mDrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.END);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the END drawer shut against user swipes until UnLockNavi;
     * openDrawer calls still work.
     */
    public void LockNavi()
    {
        mDrawerLayout.setDrawerLockMode(mDrawerLayout.LOCK_MODE_LOCKED_CLOSED,  GravityCompat.END);

        isLocked();
    }

    /**
     * Needs Init to have run; it reads the lock mode of the END drawer only.
     */
    public boolean isLocked()
    {
        return (mDrawerLayout.getDrawerLockMode(GravityCompat.END) == mDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void UnLockNavi()
    {
        mDrawerLayout.setDrawerLockMode(mDrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    /**
     * Must run before any other method except the constructors, because it assigns the drawer,
     * list, header and buttons. For a context that is neither TestLiveActivity nor VideoPlayer,
     * mDrawerLayout stays null and the setDrawerShadow call below throws.
     */
    public void Init(Context context)
    {
        m_context = context;
        if(m_context instanceof TestLiveActivity)
        {
            m_strVideoID = ((TestLiveActivity)m_context).m_strRecordVideoID;
            mDrawerLayout = (DrawerLayout) ((TestLiveActivity) context).findViewById(R.id.drawer_layout);
            // The container is the same drawer_layout view, so the header, buttons and list below
            // are all looked up inside it.
            mFragmentContainerView = (View) ((TestLiveActivity) m_context).findViewById(R.id.drawer_layout);
            mDrawerListView = (ListView) mFragmentContainerView.findViewById(R.id.list_111111);
        }else
        if(m_context instanceof VideoPlayer)
        {
            m_strVideoID = ((VideoPlayer)m_context).m_theVideoInfo.mstrVideoID;
            mDrawerLayout = (DrawerLayout) ((VideoPlayer) context).findViewById(R.id.drawer_layout);
            mFragmentContainerView = (View) ((VideoPlayer) m_context).findViewById(R.id.drawer_layout);
            mDrawerListView = (ListView) mFragmentContainerView.findViewById(R.id.list_111111);
        }
        mDrawerLayout.setDrawerShadow(R.drawable.ic_launcher, GravityCompat.START);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.d("", "");
                // When LogicLayer has m_isNeedOpenWhenNaviOpen set, opening the drawer starts the
                // child session and builds a list holding only the owner row. The flag is then
                // cleared, so this happens once per request.
                if(LogicLayer.Instance(null).m_isNeedOpenWhenNaviOpen)
                {
                    ClickBegin();
                    InitApplyList(null);
                    LogicLayer.Instance(null).m_isNeedOpenWhenNaviOpen = false;
                }
                mDrawerLayout.requestLayout();
                mDrawerLayout.invalidate();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.d("", "");
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer is re-laid out and redrawn on every slide step and state change, not
                // only when it opens.
                mDrawerLayout.requestLayout();
                mDrawerLayout.invalidate();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                mDrawerLayout.buildLayer();
                mDrawerLayout.requestLayout();
                mDrawerLayout.invalidate();
            }
        });
        // One button for both directions: it acts as begin or end depending on which of the two
        // buttons is visible. It is made unclickable here, and only the animation-end handlers in
        // ClickBegin and ClickEnd re-enable it, so a second tap cannot start a toggle
        // mid-animation. If neither button is visible it stays disabled.
        findViewById(R.id.person_list_item_button_unbind).setOnClickListener(new  View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                findViewById(R.id.person_list_item_button_unbind).setClickable(false);
                if(m_btnBeginVideoConnect.getVisibility() == View.VISIBLE)
                    ClickBegin();
                else if(m_btnEndVideoConnect.getVisibility() == View.VISIBLE)
                    ClickEnd();
            }});
        m_relaGroup = (RelativeLayout)mFragmentContainerView.findViewById(R.id.rela_person_header);
        m_btnBeginVideoConnect = (Button)mFragmentContainerView.findViewById(R.id.begin_video_connect);
        m_btnBeginVideoConnect.setOnClickListener(new  View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                ClickBegin();
            }});
        m_btnEndVideoConnect = (Button)mFragmentContainerView.findViewById(R.id.end_video_connect);
        m_btnEndVideoConnect.setOnClickListener(new  View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                ClickEnd();
            }});
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int posi, long id) {
                final int nPosition = posi;
                // The footer added in InitApplyList sits after the data rows, so its position
                // equals the list size and fails this check.
                if(nPosition < m_listApplyerInfo.size())
                {
                    ApplyInfo theInfo = m_listApplyerInfo.get(nPosition);
                    // A status-0 row cannot be agreed while any row is in status 1 or 5; an error
                    // dialog is shown instead.
                    if(isCanAgree() == false && theInfo.miStatus == 0)
                        DialogForSomeError(R.string.existing_users);
                    else {
                        if (theInfo.miStatus == 0) {
                            // Owner row: the request is sent only in a VideoPlayer host whose
                            // m_isRtmpStarted is false. ModifyOwnerState flips row 0 locally
                            // before the request goes out. In a TestLiveActivity host, tapping the
                            // owner's status-0 row does nothing.
                            if (LogicLayer.Instance(null).isOwner(theInfo.mstrDorretiaID)) {
                                if (m_context != null && m_context instanceof VideoPlayer && !((VideoPlayer) m_context).m_isRtmpStarted) {
                                    ModifyOwnerState();
                                    DSManager.Instance().ModifyApplyStatus(m_strVideoID, "1", theInfo.mstrDorretiaID, null, NaviDrawer.this);
                                }
                            }else
                            {
                                // The row is marked 1 at once, without waiting for the reply. A
                                // reply with miNetError 0 puts it back to 0 through
                                // ModifyItemStateToNormal.
                                DSManager.Instance().ModifyApplyStatus(m_strVideoID, "1", theInfo.mstrDorretiaID, null, NaviDrawer.this);
                                theInfo.miStatus = 1;
                                m_listApplyerInfo.set(nPosition, theInfo);
                                m_adapterApplyer.notifyDataSetChanged();
                            }
                        } else if((theInfo.miStatus == 1) || (theInfo.miStatus == 5))
                        {
                            // Operation "3" is sent for rows in 1 or 5. Non-owner rows become 3
                            // here and stay visible until the next InitApplyList filters them out.
                            DSManager.Instance().ModifyApplyStatus(m_strVideoID, "3", theInfo.mstrDorretiaID, null, NaviDrawer.this);
                            if(LogicLayer.Instance(null).isOwner(theInfo.mstrDorretiaID))
                            {
                                // ModifyOwnerState only swaps 0 and 1, so an owner row in status 5
                                // keeps its status locally.
                                ModifyOwnerState();
                            }else
                            {
                                if(m_context instanceof TestLiveActivity)
                                    ((TestLiveActivity)m_context).CloseChildVideo();
                                theInfo.miStatus = 3;
                                m_listApplyerInfo.set(nPosition, theInfo);
                                m_adapterApplyer.notifyDataSetChanged();
                            }
                        } else if(theInfo.miStatus == 4)    //timeout
                        {
                            // Status 4 rows get a notice; closing it by either path removes the
                            // row at this position.
                            DialogForSomeError_(R.string.user_had_left, nPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Subscribes to four pushed message types. deleteMessageListener removes exactly the same
     * four, so the two should be called as a pair, for example when the host starts and stops.
     */
    public void addMessageListener() {
        DSManager.Instance().AddMessageListener(DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST, this);
        DSManager.Instance().AddMessageListener(DS_TYPE.E_DS_NOTIFY_JOIN_MULTI_VIDEO, this);
        DSManager.Instance().AddMessageListener(DS_TYPE.E_DS_MODIFYAPPLYSTATUS, this);
        DSManager.Instance().AddMessageListener(DS_TYPE.E_DS_NOTIFY_CONTROL_MULTI_VIDEO, this);
    }

    public void deleteMessageListener() {
        DSManager.Instance().DeleteMessageListener(DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST, this);
        DSManager.Instance().DeleteMessageListener(DS_TYPE.E_DS_NOTIFY_JOIN_MULTI_VIDEO, this);
        DSManager.Instance().DeleteMessageListener(DS_TYPE.E_DS_MODIFYAPPLYSTATUS, this);
        DSManager.Instance().DeleteMessageListener(DS_TYPE.E_DS_NOTIFY_CONTROL_MULTI_VIDEO, this);
    }

    /**
     * Acts only when row 0 is the owner, swapping status 1 to 0 and 0 to 1; for example, an owner
     * row at 1 becomes 0. Any other status and an empty list are left untouched.
     */
    public void ModifyOwnerState()
    {
        if(m_listApplyerInfo.size() > 0)
        {
            ApplyInfo theInfo = m_listApplyerInfo.get(0);
            if(LogicLayer.Instance(null).isOwner(theInfo.mstrDorretiaID))
            {
                if(theInfo.miStatus == 1)
                    theInfo.miStatus = 0;
                else if(theInfo.miStatus == 0)
                    theInfo.miStatus = 1;

                m_listApplyerInfo.set(0, theInfo);
                m_adapterApplyer.notifyDataSetChanged();
            }
        }
    }

    // Another applicant may only be agreed while no entry is in status 1 or 5
    public boolean isCanAgree()
    {
        // Returns true for an empty list.
        boolean bRet = true;
        for(int i =0; i<m_listApplyerInfo.size(); i++)
        {
            if((m_listApplyerInfo.get(i).miStatus == 1) || (m_listApplyerInfo.get(i).miStatus == 5))
            {
                bRet = false;
                break;
            }
        }

        return bRet;
    }

    /**
     * nPosition is captured when the dialog opens, and removal on confirm or cancel uses it as an
     * index into the list as it is at that moment.
     */
    public void DialogForSomeError_(int nStringID, final int nPosition)
    {
        final DialogContextSingleButton sd = new DialogContextSingleButton(m_context);
        sd.show();
        sd.setContentText(m_context.getString(nStringID));
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setConfirmText(m_context.getResources().getString(R.string.make_sure));
        sd.setTitleVisisble(false);
        // This later call wins over the earlier true, so touches outside do not close the dialog.
        // setCancelable(true) still lets the back key cancel it through onCancel.
        sd.setCanceledOnTouchOutside(false);
        sd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                m_listApplyerInfo.remove(nPosition);
                m_adapterApplyer.notifyDataSetChanged();
                sd.dismissWithAnimation();
            }
        });
        sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener()
        {
            @Override
            public void onClick(DialogContextSingleButton sweetAlertDialog)
            {
                m_listApplyerInfo.remove(nPosition);
                m_adapterApplyer.notifyDataSetChanged();
                sd.dismissWithAnimation();
            }});
    }

    /**
     * Same dialog as DialogForSomeError_, but closing it leaves the list unchanged.
     */
    public void DialogForSomeError(int nStringID)
    {
        final DialogContextSingleButton sd = new DialogContextSingleButton(m_context);
        sd.show();
        sd.setContentText(m_context.getString(nStringID));
        sd.setCancelable(true);
        sd.setCanceledOnTouchOutside(true);
        sd.setConfirmText(m_context.getResources().getString(R.string.make_sure));
        sd.setTitleVisisble(false);
        sd.setCanceledOnTouchOutside(false);
        sd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                sd.dismissWithAnimation();
            }
        });
        sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener()
        {
            @Override
            public void onClick(DialogContextSingleButton sweetAlertDialog)
            {
                sd.dismissWithAnimation();
            }});
    }

    /**
     * Panel changes (splash hidden, divider and list shown, m_bState true) take effect
     * immediately. Swapping the buttons, sending ChildVideoControl "1" and re-enabling the unbind
     * button wait for the 200 ms slide to finish.
     */
    public void ClickBegin()
    {
        m_btnBeginVideoConnect.setClickable(false);
        m_relaParam = (RelativeLayout.LayoutParams) m_relaGroup.getLayoutParams();
        AnimationSet animationSet = new AnimationSet(true);
        // Slide distance is this view's width minus the button width minus twice the header's left
        // margin. For example, 600 - 120 - 2*20 gives 440 px to the right; the vertical offset
        // stays at topMargin throughout.
        TranslateAnimation animTrans = new TranslateAnimation(0, getWidth()-m_btnBeginVideoConnect.getWidth()-m_relaParam.leftMargin*2, m_relaParam.topMargin, m_relaParam.topMargin);
        animTrans.setDuration(200);
        animationSet.addAnimation(animTrans);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_btnEndVideoConnect.setVisibility(View.VISIBLE);
                m_btnBeginVideoConnect.setVisibility(View.GONE);
                m_btnBeginVideoConnect.setClickable(true);
                DSManager.Instance().ChildVideoControl(m_strVideoID, "1", NaviDrawer.this);
                findViewById(R.id.person_list_item_button_unbind).setClickable(true);
                LogicLayer.Instance(null).toastString(m_context, "Click begin child video!!!");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A view animation only moves the drawing. The visibility swap in onAnimationEnd is what
        // leaves the end button showing.
        m_btnBeginVideoConnect.startAnimation(animationSet);
        findViewById(R.id.rela_begin_video_splash).setVisibility(View.GONE);
        findViewById(R.id.top_divider_main).setVisibility(View.VISIBLE);
        mDrawerListView.setVisibility(View.VISIBLE);

        m_bState = true;
        if(m_context instanceof TestLiveActivity)
            ((TestLiveActivity)m_context).SetDoubleWayVideo(m_bState);
        if(m_context != null && m_context instanceof VideoPlayer)
        {
            // In a VideoPlayer host the owner row is created on first use, so the next
            // InitApplyList can pin it at index 0.
            if(m_ownerInfo == null)
                m_ownerInfo = ((VideoPlayer)m_context).CreateOwnerInfo();
        }
    }

    public void ClickEnd()
    {
        m_btnEndVideoConnect.setClickable(false);
        m_relaParam = (RelativeLayout.LayoutParams) m_relaGroup.getLayoutParams();
        AnimationSet animationSet = new AnimationSet(true);
        // Uses the same distance formula as ClickBegin, negated, so the end button slides left.
        TranslateAnimation animTrans = new TranslateAnimation(0, -(getWidth()-m_btnBeginVideoConnect.getWidth()-m_relaParam.leftMargin*2), m_relaParam.topMargin, m_relaParam.topMargin);
        animTrans.setDuration(200);
        animationSet.addAnimation(animTrans);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_btnEndVideoConnect.setClickable(true);
                m_btnBeginVideoConnect.setVisibility(View.VISIBLE);
                m_btnEndVideoConnect.setVisibility(View.GONE);
                DSManager.Instance().ChildVideoControl(m_strVideoID, "2", NaviDrawer.this);
                findViewById(R.id.person_list_item_button_unbind).setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        m_btnEndVideoConnect.startAnimation(animationSet);
        findViewById(R.id.rela_begin_video_splash).setVisibility(View.VISIBLE);
        findViewById(R.id.top_divider_main).setVisibility(View.INVISIBLE);
        mDrawerListView.setVisibility(View.GONE);
        // Empties the rows. The adapter is refreshed only if InitApplyList has already created it.
        m_listApplyerInfo.clear();
        if(m_adapterApplyer != null)
            m_adapterApplyer.notifyDataSetChanged();

        m_bState = false;
        if(m_context instanceof TestLiveActivity)
            ((TestLiveActivity)m_context).SetDoubleWayVideo(m_bState);
        if(m_context != null && m_context instanceof VideoPlayer)
        {
            if(m_ownerInfo == null)
                m_ownerInfo = ((VideoPlayer)m_context).CreateOwnerInfo();
            // The owner row is reset to 0 so it starts from the unagreed state in the next
            // session.
            m_ownerInfo.miStatus = 0;
        }
        if(m_context instanceof TestLiveActivity)
            ((TestLiveActivity)m_context).SetApplyerCount(0);
        else
        if(m_context instanceof VideoPlayer)
            ((VideoPlayer)m_context).SetApplyerCount(0);
    }
    /**
     * Same end-of-session state as ClickEnd without the slide. Operation "2" is sent at once,
     * button clickability is not changed, and the adapter is not notified here.
     */
    public void _ClickEnd()
    {
        m_btnBeginVideoConnect.setVisibility(View.VISIBLE);
        m_btnEndVideoConnect.setVisibility(View.GONE);
        DSManager.Instance().ChildVideoControl(m_strVideoID, "2", NaviDrawer.this);
        findViewById(R.id.rela_begin_video_splash).setVisibility(View.VISIBLE);
        findViewById(R.id.top_divider_main).setVisibility(View.INVISIBLE);
        mDrawerListView.setVisibility(View.GONE);
        m_listApplyerInfo.clear();

        m_bState = false;
        if(m_context instanceof TestLiveActivity)
            ((TestLiveActivity)m_context).SetDoubleWayVideo(m_bState);
        if(m_context != null && m_context instanceof VideoPlayer)
        {
            if(m_ownerInfo == null)
                m_ownerInfo = ((VideoPlayer)m_context).CreateOwnerInfo();
            m_ownerInfo.miStatus = 0;
        }
        if(m_context instanceof TestLiveActivity)
            ((TestLiveActivity)m_context).SetApplyerCount(0);
        else
        if(m_context instanceof VideoPlayer)
            ((VideoPlayer)m_context).SetApplyerCount(0);
    }

    /**
     * The new owner row takes effect at the next InitApplyList.
     */
    public void addOwnerInfo(ApplyInfo theInfo)
    {
        m_ownerInfo = theInfo;
    }

    /**
     * Does nothing while a poller exists; call stopRefreshApplyerThread before starting a fresh
     * one.
     */
    public void startRefreshApplyerThread()
    {
        if (m_threadRefreshApplyList == null)
        {
            m_threadRefreshApplyList = new RefreshApplyListThread();
            m_threadRefreshApplyList.start();
        }
    }

    class RefreshApplyListThread extends Thread
    {
        public boolean m_isStop = false;
        public void run()
        {
            while (m_isStop == false)
            {
                try
                {
                    // Polls every 5 seconds while the drawer is open, always in a TestLiveActivity
                    // host, and in a VideoPlayer host only when LogicLayer.isOwner accepts the
                    // video's mstrDorretiaID.
                    if ((isDrawerOpen()) || NaviDrawer.this.m_context instanceof TestLiveActivity || (m_context instanceof VideoPlayer && LogicLayer.Instance(null).isOwner(((VideoPlayer) m_context).m_theVideoInfo.mstrDorretiaID)))
                    {
                        DSManager.Instance().RefreshApplyList(m_strVideoID, "" + m_lUpdateTime, NaviDrawer.this);
                    }
                    // An interrupt from stopRefreshApplyerThread ends this sleep with an
                    // exception, which is caught below. The loop then sees m_isStop and exits.
                    sleep(5000);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the flag, wakes the sleeping thread, and drops the reference so
     * startRefreshApplyerThread can create a new one.
     */
    public void stopRefreshApplyerThread()
    {
        if (m_threadRefreshApplyList != null)
        {
            m_threadRefreshApplyList.m_isStop = true;
            m_threadRefreshApplyList.interrupt();
            m_threadRefreshApplyList = null;
        }
    }

    /**
     * Merges incoming rows by mstrDorretiaID, appends unseen ones, pins the owner at index 0,
     * keeps only statuses 0, 1 and 5, reports the count to the host, and plays a sound for new
     * status-0 rows. Null is treated as an empty list, which just re-pins the owner and
     * re-filters.
     */
    public void InitApplyList(ArrayList<ApplyInfo> theApplyList)
    {
        boolean isAdd = false;
        if(theApplyList == null)
            theApplyList = new ArrayList<ApplyInfo>();
        // Adds the footer only once, however many times this runs.
        if(mDrawerListView.getFooterViewsCount() < 1)
        {
            LayoutInflater mInflater = LayoutInflater.from(m_context);
            LinearLayout theFoot = (LinearLayout) mInflater.inflate(R.layout.list_top_foot, null);
            theFoot = (LinearLayout) mInflater.inflate(R.layout.list_top_foot, null);
            mDrawerListView.addFooterView(theFoot);
        }

        // Holds indices of incoming rows that replaced an existing row. Example: current [A(1),
        // B(0)] and incoming [B(3), C(0)] gives B replaced by B(3), listAdded [0], and C appended
        // with isAdd true. Owner O is then inserted at 0, giving [O, A, B(3), C], and the filter
        // leaves [O, A, C] with a count of 3.
        ArrayList<Integer>listAdded = new ArrayList<Integer>();
        for(int i=0; i<m_listApplyerInfo.size(); i++)
        {
            for(int n=0; n<theApplyList.size(); n++)
            {
                if(theApplyList.get(n).mstrDorretiaID != null && theApplyList.get(n).mstrDorretiaID.equals(m_listApplyerInfo.get(i).mstrDorretiaID))
                {
                    m_listApplyerInfo.set(i, theApplyList.get(n));
                    listAdded.add(n);
                }
            }
        }

        for(int i=0; i<theApplyList.size(); i++)
        {
            if(!listAdded.contains(i))
            {
                ApplyInfo theInfo = theApplyList.get(i);
                m_listApplyerInfo.add(theInfo);

                if(theInfo.miStatus == 0)
                    isAdd = true;
            }
        }
        if(m_listApplyerInfo.size() > 0) {
            // With an owner row, index 0 is replaced when its ID already matches and inserted
            // otherwise; with none, the list keeps its order.
            if(m_ownerInfo != null)
            if (!m_listApplyerInfo.get(0).mstrDorretiaID.equals(m_ownerInfo.mstrDorretiaID)){
                m_listApplyerInfo.add(0, m_ownerInfo);
            } else {
                m_listApplyerInfo.set(0, m_ownerInfo);
            }
        }else
        {
            if(m_ownerInfo != null)
                m_listApplyerInfo.add(0, m_ownerInfo);
        }
        // The adapter is created here the first time, so notifyDataSetChanged calls elsewhere rely
        // on this having run once rows exist.
        if(m_adapterApplyer == null)
        {
            m_adapterApplyer = new ApplyerAdapter(m_context, m_listApplyerInfo);
            mDrawerListView.setAdapter(m_adapterApplyer);
        }

        // Rows set to 3 locally, or arriving as 4 or any other status, are dropped here.
        ArrayList<ApplyInfo>listTemp = new ArrayList<ApplyInfo>();
        ApplyInfo theInfo;
        for(int i=0; i<m_listApplyerInfo.size(); i++)
        {
            theInfo = m_listApplyerInfo.get(i);
            if(theInfo.miStatus == 0 || theInfo.miStatus == 1 || theInfo.miStatus == 5)
            {
                listTemp.add(theInfo);
            }
        }
        m_listApplyerInfo.clear();
        m_listApplyerInfo.addAll(listTemp);
        if (this.m_context instanceof TestLiveActivity)
            ((TestLiveActivity) this.m_context).SetApplyerCount(m_listApplyerInfo.size());
        else if (this.m_context instanceof VideoPlayer)
            ((VideoPlayer) this.m_context).SetApplyerCount(m_listApplyerInfo.size());
        // Only rows appended in this call count; a replaced row in status 0 does not trigger the
        // sound.
        if(isAdd)
            playSound(R.raw.apply);
        m_adapterApplyer.notifyDataSetChanged();

        boolean isVideoPlaying = false;
        for(int i=0; i<m_listApplyerInfo.size(); i++)
        {
            theInfo = m_listApplyerInfo.get(i);
            if((theInfo.miStatus == 1) || (theInfo.miStatus == 5))
                isVideoPlaying = true;
        }
        // In a TestLiveActivity host the child video is closed whenever no row remains in status 1
        // or 5.
        if(isVideoPlaying == false)
        {
            if(this.m_context instanceof TestLiveActivity)
                ((TestLiveActivity)m_context).CloseChildVideo();
        }
    }

    private void playSound(int resid)
    {
        // The previous player is stopped and released before a new one is created.
        // MediaPlayer.create returns null on failure, and then nothing plays.
        if (m_CurrentMediaPlayer != null) {
            m_CurrentMediaPlayer.stop();
            m_CurrentMediaPlayer.release();
        }
        m_CurrentMediaPlayer = MediaPlayer.create(m_context, resid);
        if (m_CurrentMediaPlayer != null) {
            m_CurrentMediaPlayer.start();
        }
    }

    /**
     * Returns the first status-1 row. With none it returns the last row, and with an empty list it
     * returns null.
     */
    public ApplyInfo getAgreenItem()
    {
        ApplyInfo theInfo = null;
        for(int i=0; i<m_listApplyerInfo.size(); i++)
        {
            theInfo = m_listApplyerInfo.get(i);
            if(theInfo.miStatus == 1)
            {
                break;
            }
        }
        return theInfo;
    }
    /**
     * Finds an incoming status-4 row whose ID matches the agreed row and puts it in place of the
     * local status-1 row with that ID. The next InitApplyList filter then drops that row.
     */
    public void removeTimeoutItem(ArrayList<ApplyInfo> theApplyList)
    {
        ApplyInfo theAgreenItem = getAgreenItem();
        ApplyInfo theRemoveItem = null;
        ApplyInfo theInfo;
        for(int i = 0; i<theApplyList.size(); i++)
        {
            theInfo = theApplyList.get(i);
            if(theInfo.miStatus == 4 && theAgreenItem != null && theInfo.mstrDorretiaID.equals(theAgreenItem.mstrDorretiaID))
                theRemoveItem = theInfo;
        }

        for(int i = 0; i<m_listApplyerInfo.size(); i++)
        {
            theInfo = m_listApplyerInfo.get(i);
            if(theInfo.miStatus == 1 && theRemoveItem != null && theInfo.mstrDorretiaID.equals(theRemoveItem.mstrDorretiaID))
            {
                m_listApplyerInfo.set(i, theRemoveItem);
                m_adapterApplyer.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the status on every row with this ID. It is called with 0 when ModifyApplyStatus
     * reports miNetError 0.
     */
    public void ModifyItemStateToNormal(String strDorretiaID, int nStatus)
    {
        for(int i = 0; i<m_listApplyerInfo.size(); i++)
        {
            ApplyInfo theInfo = m_listApplyerInfo.get(i);
            if(theInfo.mstrDorretiaID.equals(strDorretiaID))
            {
                theInfo.miStatus = nStatus;
                m_listApplyerInfo.set(i, theInfo);
                m_adapterApplyer.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnCallBack(DS_TYPE aiType, DSResult aoResult) {
        switch(aiType)
        {
            case E_DS_REFRESHAPPLYLIST:
            {
                DSRefreshApplyListResult theResult = (DSRefreshApplyListResult)aoResult;
                // removeTimeoutItem runs on the raw incoming list before the merge. The first
                // incoming row then supplies m_lUpdateTime for the next poll.
                if(theResult.mApplyList.size() > 0)
                {
                    removeTimeoutItem(theResult.mApplyList);

                    InitApplyList(theResult.mApplyList);

                    if(theResult.mApplyList.size() > 0)
                    {
                        ApplyInfo theInfo = theResult.mApplyList.get(0);
                        if(theInfo.miStatus == 6)
                            LogicLayer.Instance(null).toastString(m_context, "Video stream stop!!!!!!!!!!!!!!");
                        m_lUpdateTime = theInfo.mlUpdatetime;
                    }
                }
                else
                {
                    // An empty refresh only re-runs the merge when an owner row exists, which
                    // re-pins and re-filters it. Without one, the list is left as is.
                    if(m_ownerInfo != null)
                    {
                        InitApplyList(null);
                    }
                }
            }
            break;
            case E_DS_MODIFYAPPLYSTATUS:
            {
                DSModifyApplyStatusResult theResult = (DSModifyApplyStatusResult)aoResult;
                // miNetError 1 stores the applicant's token. For operation "1" it also tells the
                // host to start: TestLiveActivity starts the child video, and VideoPlayer starts
                // RTMP with mstrPushUrl only for the owner. miNetError 0 resets the row to 0; any
                // other value is ignored.
                if(theResult.miNetError == 1)
                {
                    LogicLayer.Instance(null).AddToken(theResult.mstrApplyDorretiaID, theResult.mstrToken);
                    if(theResult.mstrOperation.equals("1"))
                        Toast.makeText(m_context, getResources().getString(R.string.already_agreen), Toast.LENGTH_SHORT).show();
                    if(m_context instanceof TestLiveActivity)
                    {
                        if(theResult.mstrOperation.equals("1"))
                            ((TestLiveActivity)m_context).startChildVideo();
                    }

                    else if(m_context instanceof VideoPlayer)
                    {
                        if(theResult.mstrOperation.equals("1"))
                        {
                            if(LogicLayer.Instance(null).isOwner(theResult.mstrApplyDorretiaID))
                                ((VideoPlayer)m_context).onStartRtmp(theResult.mstrPushUrl);
                        }
                    }

                }else if(theResult.miNetError == 0)
                {
                    ModifyItemStateToNormal(theResult.mstrApplyDorretiaID, 0);
                    Toast.makeText(m_context, getResources().getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case E_DS_CHILDVIDEOCONTROL:
            // The reply to this panel's own ChildVideoControl and the pushed control notice are
            // handled alike. Only miNetError 1 with miResult 1 acts, and miSwitch 1 makes
            // TestLiveActivity fetch child video info.
            case E_DS_NOTIFY_CONTROL_MULTI_VIDEO:
            {
                if(aoResult.miNetError == 1 && aoResult.miResult == 1)
                {
                    if(aoResult.miSwitch == 1)
                    {
                        LogicLayer.Instance(null).toastString(m_context, "Begin child video success!!!");
                        if(m_context instanceof TestLiveActivity)
                            ((TestLiveActivity)m_context).GetChildVideoInfo();

                    }else
                    if(aoResult.miSwitch == 2)
                    {
                        LogicLayer.Instance(null).toastString(m_context, "Close child video success!!!");
                    }
                }
            }
            break;
            case E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST:
            case E_DS_NOTIFY_JOIN_MULTI_VIDEO:
            {
                // Pushed apply-list and join notices trigger an immediate refresh instead of
                // waiting for the next 5-second poll.
                DSManager.Instance().RefreshApplyList(m_strVideoID, ""+m_lUpdateTime, this);
            }
            break;

        }
    }

    /**
     * Opens the END drawer; Init must have run.
     */
    public void OpenDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.END);
    }
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * Marks the row checked when the list exists, then opens and at once closes the drawer that
     * holds the container.
     */
    private void selectItem(int position) {
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        mDrawerLayout.openDrawer(mFragmentContainerView);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }
}
