/*
 * A RelativeLayout screen that pins a search bar to the top once the scroll view passes the bottom
 * of its head layout. InitView must run before any scrolling. It wires this view as the scroll
 * listener once, guarded by m_isInited. The threshold is measured when the window gains focus, and
 * onScroll moves search_edit between the middle and top containers. Load-more ends the list's
 * loading state after a fixed delay.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.SYRAVIA.PullListview.PullListView;
import com.SYRAVIA.ckkjvideo.R;

public class PersonInfoTemp  extends RelativeLayout implements PullListView.PullListViewListener, PersonInfoScrollview.OnScrollListener  {

	public Context m_contextMain ;
	private PersonInfoAdapter_old m_adapterMainList ;
	private PullListView m_listVideoMain;
	private Handler mHandler;
	private LinearLayout search_edit;
	private PersonInfoScrollview m_scrollPersonInfo;
	private int searchLayoutTop;

	LinearLayout m_linearTopContainer;
	LinearLayout m_linearMiddleContainer;
	RelativeLayout m_relaHeadLayout;
	
	public boolean m_isInited = false;
	public PersonInfoTemp(Context context) {
		super(context);
		
	}

	public PersonInfoTemp(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public PersonInfoTemp(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}

	public PersonInfoTemp(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
	}
	
	public   void  InitView(Context theContext)
	{
		m_contextMain = theContext;
		
		// Later calls only replace m_contextMain, so the handler and scroll listener are set up
		// once.
		if(!m_isInited)
		{
			mHandler = new Handler(); 
			m_relaHeadLayout = (RelativeLayout)findViewById(R.id.rela_head);
		//滚动变化
		m_scrollPersonInfo.setOnScrollListener(this);
			
			
		
		m_isInited = true;
		}
	}
	/**
	 * 主界面停止刷新 并替换刷新时间
	 */
	private void onLoad() {
		m_listVideoMain.stopRefresh();
		m_listVideoMain.stopLoadMore();
		
		m_listVideoMain.setRefreshTime("刚刚");
	}

	 @Override
	 public void onRefresh() {
	 }

	 @Override
	 public void onLoadMore() {
	  Log.d("", "");
	  // onLoad runs 20000 ms later on mHandler, which needs InitView to have run first.
	  mHandler.postDelayed(new Runnable() {
	    @Override
	    public void run() {
	     onLoad();
	    }
	  }, 20000);
	 }

	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	  super.onWindowFocusChanged(hasFocus);
	  if (hasFocus) {
		  //滑动变化  此处使用m_relaHeadLayout 只是在PersonInfoTemp的统一艺术，需要更具自身使用规划进行修改
		  searchLayoutTop = m_relaHeadLayout.getBottom();
	  }
	 }

	 @Override
	 public void onScroll(int scrollY) {
	  // At or below the threshold the bar moves to the top container. Above it, the bar moves back
	  // to the middle container.
	  if (scrollY >= searchLayoutTop) {
	   // The parent check skips moves already done. Adding a view that still has a parent would
	   // throw IllegalStateException, so it is removed first.
	   if (search_edit.getParent() != m_linearTopContainer) {
		   m_linearMiddleContainer.setVisibility(View.GONE);
		   m_linearMiddleContainer.removeView(search_edit);
		   
		   m_linearTopContainer.setVisibility(View.VISIBLE);
		   m_linearTopContainer.addView(search_edit);
	   }
	  } else {
	   if (search_edit.getParent() != m_linearMiddleContainer) {
		   m_linearTopContainer.setVisibility(View.GONE);
		   m_linearTopContainer.removeView(search_edit);
		   
		   m_linearMiddleContainer.setVisibility(View.VISIBLE);
		   m_linearMiddleContainer.addView(search_edit);
	   }
	  }
	 }
}
