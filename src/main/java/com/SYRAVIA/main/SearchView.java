/*
 * Drives a search screen: a text box, a suggestion list built from search history and installed
 * apps, two hot-word panels (a grid of text keys and a layout of circle keys) and a
 * pull-to-refresh list of results. Typing rebuilds the suggestions. Picking a key or suggestion,
 * tapping search, or sending the editor action calls DSManager.CKSearch and swaps the key panels
 * for the result list. Results live in LogicLayer's shared search list, which the result adapter
 * reads and which the back and hide paths clear. InitView must run first because every other
 * method uses the child views it looks up. Many transitions are posted on Handlers with short
 * delays so their animations play in sequence.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.Mode;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnRefreshListener2;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.PulltoRefresh.PullToRefreshScrollView;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.HotWordsInfo;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchView extends SoftRelate {
	/**
	 * Context set by InitView. It is cast to CKKJVideoMain and Activity in several places, so it
	 * must be that activity.
	 */
	public Context m_contextMain;
	private InputMethodManager imm;
	/**
	 * Set to true at the end of InitView, so a later InitView call only replaces m_contextMain and
	 * does not look up views or attach listeners again.
	 */
	public boolean m_isInited = false;
	private RelativeLayout theFram;
	private IndicatorView m_BufferingIndicator;
	private ImageView m_imageSearchBack,m_imageChange;
	private LinearLayout m_lineRectKeyGroup,m_linearChange;
	private TextView m_textChange;
	private RelativeLayout m_relateCircleKeyGroup,m_relaEditSearch;
	private RelativeLayout m_relaSearchGroup,m_relaChange,m_relaEditTop;
	public LinearLayout m_linearFoot; 
	private RelativeLayout m_relaClearSearchEdit;
	PullToRefreshScrollView mPullRefreshScrollView;//滚动的view
	private LinearLayout search_linearLayout_local_application;
	private LocalSearchListView m_listviewSearchKey;
	private ScrollView m_scrollSeachList;
	
	private EditText m_editSearch;
	/**
	 * The last query after normalization: trimmed, with apostrophes and spaces removed. The text
	 * watcher, search clicks, retry tap and pull handlers all read it.
	 */
	private String m_strSearchText;
	/**
	 * The backing list of m_adapterSearchKey. UpdateKeyAdapter clears and refills it in place, so
	 * the adapter always holds the same list object.
	 */
	private List<SearchKeyInfo> m_listSearchKey;
	private SearchKeyAdapter m_adapterSearchKey;
	/**
	 * Only the local-application layout is added to this list here.
	 */
	private List<View> m_listAllView;
	private PullToRefreshListView m_listVideoMain;
	private SearchVideoListAdapter m_adapterSearchResult;
	/**
	 * Message codes for m_handleRefresh. The value 3, which hides the soft keyboard, is used as a
	 * bare literal.
	 */
	public static int VIDEO_LIST_REFRESH = 1;
	public static int KEY_LIST_REFRESH = 2;
	/**
	 * One toast shared by every showToast call. Each call replaces its text and duration instead
	 * of queuing a new toast.
	 */
	private static Toast mToast = null;
	/**
	 * No constructor does any setup beyond SoftRelate; views are looked up and wired only when
	 * InitView runs.
	 */
	public SearchView(Context context) {
		super(context);
		
	}
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public SearchView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	/**
	 * Rebuilds the suggestions for m_strSearchText. History keywords from DSManager come first,
	 * then installed apps, added only for non-empty text. For example, with "ab" the list holds
	 * the matching history entries followed by the matching apps. m_strSearchText must already be
	 * set, because its length is read.
	 */
	private void UpdateKeyAdapter()
	{
		// Clearing first means suggestions from the previous text never remain.
		m_listSearchKey.clear();
		ArrayList<String > theListKey = DSManager.Instance().GetHistorySearchKeyWords(m_strSearchText);
		if(theListKey != null)
		{
			for(int i = 0;i<theListKey.size();i++)
			{
				SearchKeyInfo tempKey  = new SearchKeyInfo();
				tempKey.setName(theListKey.get(i));
				m_listSearchKey.add(tempKey);
			}
		}
		// Installed apps whose name holds the text are listed after the history.
		if(m_strSearchText.length() > 0)
			m_listSearchKey.addAll(AppInfoProvider.getAppInfos(m_contextMain, m_strSearchText));
		// The list is redrawn only while the circle panel is visible. At other times the data
		// changes without notifyDataSetChanged until the next KEY_LIST_REFRESH.
		if(m_relateCircleKeyGroup.getVisibility()== View.VISIBLE)
			m_handleRefresh.sendEmptyMessage(KEY_LIST_REFRESH);
	}
	@SuppressLint("ResourceAsColor") 
	public void InitView(Context theContext) {
		// The context is stored even on repeat calls; the guard below skips only the view setup.
		m_contextMain = theContext;
		if(!m_isInited)
		{
			/*************删除搜索字符处理编辑***************/			
	        m_editSearch = (EditText) findViewById(R.id.pop_edit_search);
	        m_relaClearSearchEdit = (RelativeLayout) findViewById(R.id.clear_search_edit);
	      //***********************搜索************************
			m_listSearchKey = new ArrayList<SearchKeyInfo>();
			m_listAllView = new ArrayList<View>();		
			theFram = (RelativeLayout) findViewById(R.id.theFram);	
			m_relaSearchGroup = (RelativeLayout) findViewById(R.id.relate_search_button);
			m_scrollSeachList = (ScrollView)findViewById(R.id.seach_list_scroll);
			m_listviewSearchKey = (LocalSearchListView) findViewById(R.id.search_list_local_application);
			// The suggestion scroll starts hidden; ShowkeyListWithAnim reveals it when the handler
			// gets KEY_LIST_REFRESH.
			m_scrollSeachList.setVisibility(View.GONE);
			((CKKJVideoMain) m_contextMain).getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Consumes only the ACTION_DOWN of the hardware search key so it does nothing here.
			// Every other key returns false and reaches the edit box normally.
			m_editSearch.setOnKeyListener(new OnKeyListener() {		
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_SEARCH == keyCode
							&& event.getAction() == KeyEvent.ACTION_DOWN) { // 屏蔽搜索键
						return true;
					}
					return false;
				}
			});
			search_linearLayout_local_application = (LinearLayout) findViewById(R.id.search_linearLayout_local_application);
			m_relaEditSearch = (RelativeLayout) findViewById(R.id.rela_edit_search);
			m_listAllView.add(search_linearLayout_local_application);			
			OnClickListener listenerSearchChange = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("", "");
				}
			};
			m_relaSearchGroup.setOnClickListener(listenerSearchChange);
			m_scrollSeachList.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Log.d("", "");
				}
			});		
			m_relaClearSearchEdit.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					m_editSearch.setText("");
					m_relaClearSearchEdit.setVisibility(View.INVISIBLE);
				}
			});
			theFram.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					Log.d("", "");
				}
			});
			// Any drag inside the suggestion list resets the screen to idle: it hides the
			// keyboard, collapses the editor back to the top bar, restores the key panels, hides
			// the suggestions and clears the text. It returns false so the scroll view still
			// receives the touch and scrolls.
			m_scrollSeachList.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	int action = event.getAction();
		            switch ( action ) {
		            case MotionEvent.ACTION_MOVE:
		            	//隐藏软键盘
		            	HideKeyboard(m_editSearch);
		            	//隐藏热词软键盘
		            	m_relaEditSearch.setVisibility(View.GONE);
		            	m_relaEditTop.setVisibility(View.VISIBLE);
		            	m_imageSearchBack.setVisibility(View.VISIBLE);
		            	ShowSearchAndHideResult(false);
		            	HidekeyListWithAnim();
		            	ClearSearchText();
		            	break;	            	
		            case MotionEvent.ACTION_UP:
		            case MotionEvent.ACTION_CANCEL:
		                break;	            
		            }
		            return false;
		        }	
			});
													
			// The adapter reads m_listSearchKey directly, so refills only need a notify to appear.
			m_adapterSearchKey = new SearchKeyAdapter(m_contextMain, m_listSearchKey);
			m_listviewSearchKey.setAdapter(m_adapterSearchKey);
			m_editSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Worked example: "  Star Wars 'x' " is trimmed to "Star Wars 'x'", loses its
					// apostrophes to become "Star Wars x", then loses its spaces to become
					// "StarWarsx".
					m_strSearchText =  m_editSearch.getText().toString();
					m_strSearchText = m_strSearchText.trim().replace("'","").replace(" ","");
					// Must come after the assignment above, because UpdateKeyAdapter filters by
					// m_strSearchText.
					UpdateKeyAdapter();
					int mSearchCount = m_strSearchText.length();		        
			        // The clear button shows only while the normalized text is non-empty. Input
			        // made only of spaces or apostrophes therefore keeps it hidden.
			        if (mSearchCount > 0 && (!TextUtils.isEmpty(m_strSearchText)))
					{
			            m_relaClearSearchEdit.setVisibility(View.VISIBLE);
					}		
				    else
				    {		    	
						m_relaClearSearchEdit.setVisibility(View.INVISIBLE);
					}	
				}
			});
			// Every editor action, not only search, hides the keyboard and runs the search 500 ms
			// later. Returning true stops the default action handling.
			m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					HideKeyboard(m_editSearch);					
					new  Handler().postDelayed(new Runnable() {
						public void run() {					
							// When the text-key grid is visible, the animated ClickSearchKeyItem
							// path is used, which searches after the grid slides out. Otherwise
							// ClickSearchKeyItem_1 searches at once.
							if(m_lineRectKeyGroup.getVisibility()== View.VISIBLE)
							{
					         ClickSearchKeyItem(m_strSearchText);
							}
					         else 
					         {
					        	 ClickSearchKeyItem_1(m_strSearchText);
					         }
						}
					},500);
					return true;
				}
			});
			//***************************************************
			setItemOnclicListener();
			InitKeyGroup();
			
			// The chosen layout is both recorded in m_listLayoutID, which SetBelowGroupContent1
			// picks from at random, and inflated now. With only the single entry added here, that
			// random pick is always index 0.
			if(LogicLayer.Instance(null).isTV())
			{
				m_listLayoutID.add(R.layout.search_tablet);
				InitCircleKeyGroup(R.layout.search_tablet);
			}
			else
			{
				m_listLayoutID.add(R.layout.search_item1);
				InitCircleKeyGroup(R.layout.search_item1);
			}
			// One listener is shared by the four change views so the whole row responds.
			// SetChangeClickable enables or disables all four together while the circles animate.
			OnClickListener theChangeListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClickChangeAndChange();
				}
			};
			m_relaChange = (RelativeLayout) findViewById(R.id.rela_search_change);
			m_relaChange.setOnClickListener(theChangeListener);
			m_linearChange = (LinearLayout) findViewById(R.id.line_search_change);
			m_linearChange.setOnClickListener(theChangeListener);
			m_imageChange = (ImageView) findViewById(R.id.image_search_change);
			m_imageChange.setOnClickListener(theChangeListener);
			m_textChange = (TextView) findViewById(R.id.text_search_change);
			m_textChange.setOnClickListener(theChangeListener);
			// Runs after InitCircleKeyGroup has set m_relateCircleKeyGroup and before m_isInited
			// is set, so the result-view listeners find every field in place.
			InitSearchResultView();
			m_isInited = true;
		}		
	}

	/**
	 * Sets up the result list hidden and with pulling DISABLED; ShowPullList switches it to BOTH
	 * when results are shown. It also wires the back buttons, the top bar, the search button and
	 * the retry indicator.
	 */
	public void InitSearchResultView()
	{
		m_listVideoMain = (PullToRefreshListView) findViewById(R.id.list_video_main);
	    m_listVideoMain.setMode(Mode.DISABLED); 	    
	    m_listVideoMain.setVisibility(View.INVISIBLE);
	    // Pauses image loading while the list scrolls and while it flings, then resumes it when
	    // scrolling stops.
	    m_listVideoMain.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));
		//***********************final*********************************
		m_lineRectKeyGroup = (LinearLayout) findViewById(R.id.search_key_group);
		m_imageSearchBack = (ImageView) findViewById(R.id.search_back);			
		// Erases the stored history and hides the suggestions. m_listSearchKey itself keeps its
		// entries until the next text change rebuilds it.
		findViewById(R.id.search_textview_local_application).setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				DSManager.Instance().ClearHistorySearchKeyWords();
				HidekeyListWithAnim();
			}
		});
		OnClickListener listenerBack = new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ClickSearchBack();
			}
		};
		m_imageSearchBack.setOnClickListener(listenerBack);
		findViewById(R.id.search_back_temp).setOnClickListener(listenerBack);
		m_relaEditTop = (RelativeLayout) findViewById(R.id.edit_search_top); 
		// Tapping the collapsed top bar opens the edit area, focuses it and forces the keyboard
		// up. It then clears the text, which fires the watcher and rebuilds the suggestions from
		// history alone.
		m_relaEditTop.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				m_relaEditTop.setVisibility(View.GONE);
				m_relaEditSearch.setVisibility(View.VISIBLE);	
				m_editSearch.requestFocus();
				//弹出软键盘
			    InputMethodManager imm = (InputMethodManager) ((CKKJVideoMain)m_contextMain).getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.showSoftInput(m_editSearch, InputMethodManager.SHOW_FORCED);
			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
			    ClearSearchText();
			}
		});					
		// Same flow as the editor action, but it reads and normalizes the text here rather than
		// relying on the watcher's last value.
		OnClickListener listenerSearch = new OnClickListener() {			
			@Override
			public void onClick(View v) {
				HideKeyboard(m_listviewSearchKey);
				m_strSearchText =  m_editSearch.getText().toString();
				m_strSearchText = m_strSearchText.trim().replace("'","").replace(" ","");
				new  Handler().postDelayed(new Runnable() {
					public void run() {					
						if(m_lineRectKeyGroup.getVisibility()== View.VISIBLE)
						{
				             ClickSearchKeyItem(m_strSearchText);
						}
				         else 
				         {
				        	 ClickSearchKeyItem_1(m_strSearchText);
				         }
					}
				},500);				
			}
		};
		m_relaEditSearch.setOnClickListener(listenerSearch);
	
		// Panel for buffering, error and no-data states. Tapping it retries page 1 for the current
		// query, restarts the animation, shows the connecting text and turns clicks off until
		// another state enables them.
		m_BufferingIndicator = (IndicatorView) findViewById(R.id.no_data_wifi_error1);
		m_BufferingIndicator.InitView();
		m_BufferingIndicator.startAnimation();
		m_BufferingIndicator.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {		
				DSManager.Instance().CKSearch(m_strSearchText, 1,LogicLayer.Instance(null));
				m_BufferingIndicator.startAnimation();				
				m_BufferingIndicator.setClickable(false);
				m_BufferingIndicator.m_textTop.setText(m_contextMain.getResources().getString(R.string.connecting_net));
				m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);				
			}		
		});
		
		// Bound to LogicLayer's shared search list, so emptying that list and notifying this
		// adapter is how results are cleared.
		m_adapterSearchResult = new SearchVideoListAdapter(m_contextMain, LogicLayer.Instance(null).GetSearchList());
		m_listVideoMain.setAdapter(m_adapterSearchResult);
		//*****************************************************************
		//刷新
		m_listVideoMain
		.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reissues page 1. GetDataTask ends the spinner about 1 s later
				// whether or not the data has arrived.
				new GetDataTask().execute();
				DSManager.Instance().CKSearch(m_strSearchText, 1,LogicLayer.Instance(null));
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page, for example page 3 after page 2. This branch
				// does not end the spinner itself; RefreshMainVideoList does that when it is
				// called. Once there is no more data, GetDataTask only ends the spinner after its
				// delay.
				if (LogicLayer.Instance(null).GetIsNoMoreSearchData() == false) {
					int i = LogicLayer.Instance(null).GetPageIndexSearch() + 1;
					DSManager.Instance().CKSearch(
							m_strSearchText,
							LogicLayer.Instance(null).GetPageIndexSearch() + 1,LogicLayer.Instance(null));
				} else {
					new GetDataTask().execute();
				}
			}
		});
		m_listVideoMain.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {			
				
			}
		});
		
		//*****************************************************************		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// The key-panel scroll only pulls down; each pull reshuffles the circle keys through
		// ScrollGetDataTask.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						new ScrollGetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {						
					}
				});
		m_listVideoMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// Rows without a SearchListAdapter.ViewHolder tag are ignored. For the
						// rest, the thumbnail drawable is stored in LogicLayer before the player
						// starts.
						SearchListAdapter.ViewHolder theHolder = (SearchListAdapter.ViewHolder) view.getTag();
						if(theHolder != null)
						{
							LogicLayer.Instance(null).SetVideoShort(theHolder.m_imageVideoShort.getDrawable()); 
							StartVideoPlayer(position);
							
						}
					}
				});
		//*****************************************************************
		//*****************************************************************	
		m_linearFoot =(LinearLayout) LayoutInflater.from(m_contextMain).inflate(R.layout.entry,null);    
		//**************************final****************************************
	}

	/**
	 * Returns true exactly when the circle key panel is not VISIBLE, so it is false on the idle
	 * key screen.
	 */
	public boolean isCanBack()
	{
		if(m_relateCircleKeyGroup.getVisibility()!= View.VISIBLE)
			{					
				return true;
			}
		else   
			return false;
		
	}
	/**
	 * Two paths. While the text-key grid is visible, it collapses the editor and clears any
	 * results. Otherwise results are showing: it clears them, hides the list and brings the panels
	 * back in a staggered order. The indicator fades out at 150+100 = 250 ms, the circles return
	 * at 200 or 450 ms, and the grid slides in at 150+200 = 350 ms.
	 */
	public  void ClickSearchBack()
	{	
		// Message 3 hides the soft keyboard through the handler.
		m_handleRefresh.sendEmptyMessage(3);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		if(m_lineRectKeyGroup.getVisibility()== View.VISIBLE)
		{
			m_imageSearchBack.setVisibility(View.VISIBLE);
			m_relaEditTop.setVisibility(View.VISIBLE);
			m_editSearch.clearFocus();
			ClearSearchText();
			HidekeyListWithAnim();
			m_relaSearchGroup.setVisibility(View.VISIBLE);
			HidePullList();
			LogicLayer.Instance(null).GetSearchList().clear();
		}
		else
		{ 
			// When the indicator is visible, its fade-out is posted at 250 ms, so the circles wait
			// 450 ms instead of 200 ms to avoid overlapping it.
			int nDuration = 200;
			if(m_BufferingIndicator.getVisibility() == View.VISIBLE)
			{
				nDuration = 450;
			}
			new  Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Skips the slide-in if the circles became visible in the meantime, so the
					// animation does not restart.
					if(m_relateCircleKeyGroup.getVisibility()!= View.VISIBLE)
					{
						 AnimationSet animIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain, R.anim.search_in_1);
						 animIn.setDuration(450);
						 m_relateCircleKeyGroup.startAnimation(animIn);
						 m_relateCircleKeyGroup.setVisibility(View.VISIBLE);	
					}				
				}			
			}, nDuration);
			// Removes the end footer, after AddNoMoreData's 500 ms delay.
			AddNoMoreData(false);
			LogicLayer.Instance(null).GetSearchList().clear();
			m_adapterSearchResult.notifyDataSetChanged();
			m_listVideoMain.setVisibility(View.GONE);
			AnimationSet animOut1 = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_list_hide);
			animOut1.setAnimationListener(new AnimationListener() {				
				@Override
				public void onAnimationStart(Animation animation) {
				}				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}				
				@Override
				public void onAnimationEnd(Animation animation) {
					 AnimationSet animOut = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_list_show);
					 m_imageSearchBack.startAnimation(animOut);
					 m_imageSearchBack.setVisibility(View.VISIBLE);
				}
			});
			LogicLayer.Instance(null).GetSearchList().clear();
			new  Handler().postDelayed(new Runnable() {
				public void run() {
					new  Handler().postDelayed(new Runnable() {						
						public void run() {
							 AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.push_top_in);
							 m_lineRectKeyGroup.startAnimation(animPushIn);	
							 m_lineRectKeyGroup.setVisibility(View.VISIBLE);
						}
					}, 200);
					m_relaEditTop.setVisibility(View.VISIBLE);
					m_editSearch.clearFocus();
					ClearSearchText();
					HidekeyListWithAnim();
					if(m_BufferingIndicator.getVisibility() == View.VISIBLE)
					{
						new  Handler().postDelayed(new Runnable() {
							public void run() {
								AnimationSet animOut = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.modal_out);
								m_BufferingIndicator.startAnimation(animOut);		    
								m_BufferingIndicator.setVisibility(View.GONE);								
								m_BufferingIndicator.m_textTop.setText(m_contextMain.getResources().getString(R.string.connecting_net));
								m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);	
							}
						},100);
					}									
					m_relaSearchGroup.setVisibility(View.VISIBLE);					
				}
			}, 150);			
		}
	}
	
	/**
	 * Shuffles the circle keys. It slides the panel out and turns the change controls off until
	 * SetBelowGroupContent1's slide-in finishes. When the slide-out ends, it takes the next batch
	 * of hot words from the head of LogicLayer.m_listBelow. If the queue is empty, the current
	 * words are redrawn.
	 */
	public  void ClickChangeAndChange()
	{
		 AnimationSet animTransOut = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_tanslate);
		 m_relateCircleKeyGroup.startAnimation(animTransOut);
		 // This method also runs as the pull-down action of the scroll view, so the pull spinner
		 // is ended here.
		 stopPull();
		 animTransOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				GetRandom(m_listLayoutID.size());
				new  Handler().postDelayed(new Runnable() {
					public void run() {						
						int nSize = LogicLayer.Instance(null).m_listBelow.size();
						// When 6 or fewer batches remain, more hot words are requested before one
						// is taken. For example, with 4 queued it requests more, takes batch 0 and
						// leaves 3.
						if(nSize <= 6)
						{
							DSManager.Instance().GetHotWords(2,LogicLayer.Instance(null));
							DSManager.Instance().GetHotWords(2,LogicLayer.Instance(null));
							DSManager.Instance().GetHotWords(2,LogicLayer.Instance(null));
						}
						if(nSize > 0)
						{
							m_listBelowKey.clear();
							m_listBelowKey.addAll(LogicLayer.Instance(null).m_listBelow.get(0));	
							LogicLayer.Instance(null).m_listBelow.remove(0);
						}
						SetBelowGroupContent1(m_listBelowKey);
					}
				}, 10);
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		 // Hidden now, made visible again 50 ms after the new content is built in
		 // SetBelowGroupContent1.
		 m_relateCircleKeyGroup.setVisibility(View.INVISIBLE);
		 SetChangeClickable(false);
	}
	/**
	 * Elapsed-realtime time of the last accepted result tap, used to debounce StartVideoPlayer.
	 */
	private long m_lVideoLastClickTime = 0;
	/**
	 * Starts playback only if at least LogicLayer.CLICK_DURATION has passed since the last
	 * accepted tap. elapsedRealtime is unaffected by wall-clock changes. The player is told it
	 * starts from the search list at the given position.
	 */
	public void StartVideoPlayer(int position) {
    	if(SystemClock.elapsedRealtime() - m_lVideoLastClickTime>= LogicLayer.CLICK_DURATION)
    	{
    		m_lVideoLastClickTime = SystemClock.elapsedRealtime();
    		LogicLayer.Instance(null).SetIsVideoPrepared(false);
    		LogicLayer.Instance(null).m_nStartFrom = LogicLayer.START_FROM_SEARCH_LIST;
    		LogicLayer.Instance(null).m_nStartIndex = position;
    		LogicLayer.Instance(null).startVideoPlayer((Activity) m_contextMain, LogicLayer.Instance(null).GetVideoInfo());
    	}
	}
	/**
	 * 
	 *sync listview add footer 
	 */
	public void AddNoMoreData(final boolean isNoMoreData)
	{											
		new  Handler().postDelayed(new Runnable() {			
			public void run() {
				if (isNoMoreData) {
					// Runs 500 ms later. A footer count of 1 or less is treated as "end footer not
					// yet added", and more than 1 as "present". Repeated calls with the same flag
					// therefore add or remove m_linearFoot at most once.
					if(((ListView)m_listVideoMain.getRefreshableView()).getFooterViewsCount() <= 1)
					{						
						((ListView)m_listVideoMain.getRefreshableView()).addFooterView(m_linearFoot);
													
					}					
				}
				else {
					if(((ListView)m_listVideoMain.getRefreshableView()).getFooterViewsCount() > 1)
					{
						((ListView)m_listVideoMain.getRefreshableView()).removeFooterView(m_linearFoot);		
						
					}				
				}
			}
		},500);	
		
	}
	/**
	 * 
	 *Indicate that pull task is down. 
	 */
	public void stopPull() {
		mPullRefreshScrollView.onRefreshComplete();
	}
	/**
	 * 
	 *get the search result video list 
	 */
	public PullToRefreshListView GetMainVideoList() {
		return m_listVideoMain;
	}
	/**
	 * 
	 *set the error info of the local app linearlayout  
	 */
	public void SetNetErrorAndDataIsNull(boolean isSet, boolean isHaveAnim) {
		if (isSet) {
			if(isHaveAnim){
				AnimationSet animIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.modal_in);
				m_BufferingIndicator.startAnimation(animIn);
			}			
			m_BufferingIndicator.setVisibility(View.VISIBLE);
		}
		else {
			if(isHaveAnim){
				AnimationSet animIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.modal_out);
				m_BufferingIndicator.startAnimation(animIn);
			}
			m_BufferingIndicator.setVisibility(View.GONE);		
			m_BufferingIndicator.setClickable(false);
			m_BufferingIndicator.m_textTop.setText(m_contextMain.getResources().getString(R.string.connecting_net));
			m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);
		}
	}
	/**
	 * 
	 *set netError error info of the local app linearlayout 
	 */
	public void setNetError() {
		// After 2 s it hides the result list and switches the indicator to its network-error
		// state.
		new  Handler().postDelayed(new Runnable() {			
			public void run() {
				m_listVideoMain.setVisibility(View.GONE);
				m_BufferingIndicator.setNetError();
			}
		},2000);
	}
	/**
	 * 
	 *set no data error info of the local app linearlayout 
	 */
	public void setDataIsNull(final boolean isSet) {	   
		m_BufferingIndicator.startAnimation();
		if (isSet) {
			new  Handler().postDelayed(new Runnable() {			
				public void run() {
					if(m_lineRectKeyGroup.getVisibility() == View.VISIBLE || m_relateCircleKeyGroup.getVisibility()==View.VISIBLE)	{	
					}
					else
					{
						m_listVideoMain.setVisibility(View.GONE);
						m_BufferingIndicator.setDataNull_();
					}
				}
			},2000);
			
		}
		else
		{			
			new  Handler().postDelayed(new Runnable() {			
				public void run() {
					m_listVideoMain.setVisibility(View.VISIBLE);
					RefreshMainVideoList();
					m_BufferingIndicator.setDataNotNull();	
				}
			},2000);
			
		}
	}
	/**
	 * 
	 *refresh the search result list 
	 */
	public void RefreshMainVideoList() {
		// Redraws the list from the shared data and ends any pull that is in progress.
		m_listVideoMain.requestLayout();
		m_adapterSearchResult.notifyDataSetChanged();
		m_listVideoMain.onRefreshComplete();
	}
	public void ShowEditTopWithAnim()
	{
		AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.rela_top_push_top_in);
		m_relaEditTop.startAnimation(animPushIn);	
		m_relaEditTop.setVisibility(View.VISIBLE);
	}
	public void HideEditTopWithAnim()
	{
		AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.rela_push_top_out);
		m_relaEditTop.startAnimation(animPushIn);	
		m_relaEditTop.setVisibility(View.GONE);
	}
	/**
	 * Does nothing when there are no suggestions. The scroll is made visible only while the result
	 * list is not, so suggestions never cover results. The animated variant waits 80 ms, and its
	 * animation plays even when visibility stays unchanged.
	 */
	public void ShowkeyListWithAnim(boolean isHaveAnim)
	{
		if(m_listSearchKey.size() > 0)
		{	
			if(isHaveAnim)
			{
				new  Handler().postDelayed(new Runnable() {
					public void run() {
						AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.key_push_top_in);
						m_scrollSeachList.startAnimation(animPushIn);	
						if(m_listVideoMain.getVisibility() != View.VISIBLE)
						m_scrollSeachList.setVisibility(View.VISIBLE);
					}
				},80);
			}
			else
			{
				if(m_listVideoMain.getVisibility() != View.VISIBLE)
				m_scrollSeachList.setVisibility(View.VISIBLE);				
			}
		}		
	}
	/**
	 * Only acts if the suggestions are visible. It waits 100 ms, then slides them out to
	 * INVISIBLE, which keeps their layout space.
	 */
	public void HidekeyListWithAnim()
	{
		if(m_scrollSeachList.getVisibility() == View.VISIBLE)
		{
			new  Handler().postDelayed(new Runnable() {
				public void run() {
					AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.key_push_top_out);
					m_scrollSeachList.startAnimation(animPushIn);	
					m_scrollSeachList.setVisibility(View.INVISIBLE);
				}
			},100);
		
		}					
	}
	/**
	 * The text-key grid is shown only when the suggestion scroll is not visible, so the two never
	 * overlap.
	 */
	public void ShowRectGroupWithAnim(boolean isHaveAnim)
	{
		if(m_scrollSeachList.getVisibility() != View.VISIBLE)
		{			
			if(isHaveAnim)
			{				
				 AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.push_top_in);
				 m_lineRectKeyGroup.startAnimation(animPushIn);	
				 m_lineRectKeyGroup.setVisibility(View.VISIBLE);
			}
			else
				m_lineRectKeyGroup.setVisibility(View.VISIBLE);
		}
	}
	public void HideRectGroupWithAnim()
	{
		if(m_lineRectKeyGroup.getVisibility() == View.VISIBLE)
		{
			 AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.push_top_out);
			 m_lineRectKeyGroup.startAnimation(animPushIn);	
			 m_lineRectKeyGroup.setVisibility(View.GONE);
		}
	}
	public void ShowCircleWithAnim(boolean isHaveAnim)
	{
		if(isHaveAnim)
		{
			 AnimationSet animTransOut = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_in);
			 m_relateCircleKeyGroup.startAnimation(animTransOut);			
			 m_relateCircleKeyGroup.setVisibility(View.VISIBLE);
		}
		else
			 m_relateCircleKeyGroup.setVisibility(View.VISIBLE);			
	}
	public void HideCircleWithAnim()
	{
		 AnimationSet animIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_tanslate);			 
		 m_relateCircleKeyGroup.startAnimation(animIn);
		 m_relateCircleKeyGroup.setVisibility(View.INVISIBLE);
	}
	/**
	 * The mode becomes BOTH immediately, so pulling works as soon as the list appears 400 ms
	 * later. At that point the key-panel scroll is removed with GONE.
	 */
	public void ShowPullList()
	{
		new  Handler().postDelayed(new Runnable() {
			public void run() {
				AnimationSet animOut = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_list_show);
				animOut.setDuration(300);
				m_listVideoMain.startAnimation(animOut);
				mPullRefreshScrollView.setVisibility(View.GONE);	
				m_listVideoMain.setVisibility(View.VISIBLE);
			}
		},400);				
		m_listVideoMain.setMode(Mode.BOTH);
	}
	/**
	 * Removes the footer, empties the shared result list and notifies the adapter before hiding,
	 * so stale rows are gone when the list is shown again.
	 */
	public void HidePullList()
	{
		AddNoMoreData(false);
		LogicLayer.Instance(null).GetSearchList().clear();
		m_adapterSearchResult.notifyDataSetChanged();
		m_listVideoMain.setVisibility(View.GONE);
	}
	/**
	 * Returns to the idle screen: both key panels and the search group are shown, results are
	 * cleared, and the indicator is hidden without animation.
	 */
	public void ShowSearchAndHideResult(boolean isHaveAnim)
	{
		ShowRectGroupWithAnim(isHaveAnim);
		ShowCircleWithAnim(isHaveAnim);	
		m_relaSearchGroup.setVisibility(View.VISIBLE);
		
		HidePullList();
		
		SetNetErrorAndDataIsNull(false, false);
	}
	/**
	 * The inverse of ShowSearchAndHideResult. The key panels animate out and the result list
	 * appears after ShowPullList's 400 ms delay.
	 */
	public void HideSearchAndShowResult()
	{
		HideRectGroupWithAnim();
		HideCircleWithAnim();		
		m_relaSearchGroup.setVisibility(View.GONE);
		ShowPullList();
		m_imageSearchBack.setVisibility(View.VISIBLE);
	}
	/**
	 * Setting the text fires the watcher, which rebuilds the suggestions for empty text.
	 */
	public void ClearSearchText()
	{
		m_editSearch.setText("");
	}
	//*****************************************************************
	public  void SetChangeClickable(boolean isClickAble)
	{
		m_relaChange.setClickable(isClickAble);
		m_linearChange.setClickable(isClickAble);
		m_imageChange.setClickable(isClickAble);
		m_textChange.setClickable(isClickAble);
	}
	//**************************circle********************************
	public ArrayList<Integer> m_listLayoutID = new ArrayList<Integer>();
	/**
	 * The order of ids maps each circle to a hot-word index. For example, circle4 is second, so it
	 * shows word 1. GetKeyByItemID relies on this same order.
	 */
	public ArrayList<Integer> m_listCircleKeyID = new ArrayList<Integer>();	
	/**
	 * The hot words currently drawn on the circles; GetKeyByItemID reads from it.
	 */
	private ArrayList<HotWordsInfo> m_listBelowKey = new ArrayList<HotWordsInfo>();
	/**
	 * Returns 0 to nMax-1. Random.nextInt throws IllegalArgumentException when nMax is 0.
	 */
	private int  GetRandom(int nMax)
	{
		Random random = new Random(); 
		return random.nextInt(nMax);
	}
	/**
	 * Replaces the circle panel's children with the given layout, slides it in, and re-enables the
	 * change controls when the slide-in ends. The id list is filled only when empty, so repeat
	 * calls add no duplicates. The words come from SetBelowGroupContent.
	 */
	public void InitCircleKeyGroup(int nLayoutID)
	{
		 AnimationSet animIn1 = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.modal_in_second);
		 AnimationSet animOut1 = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.modal_out);
		 m_relateCircleKeyGroup = (RelativeLayout) findViewById(R.id.relate_circle_key_group);
		 m_relateCircleKeyGroup.removeAllViews();
		 m_relateCircleKeyGroup.setVisibility(View.VISIBLE);
		 RelativeLayout theRelate = (RelativeLayout) LayoutInflater.from(LogicLayer.Instance(null).GetCKKMain()).inflate(nLayoutID, null);
		 m_relateCircleKeyGroup.addView(theRelate);
		 AnimationSet animIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_in);
		 m_relateCircleKeyGroup.startAnimation(animIn);
		 animIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {
			}	
			@Override
			public void onAnimationEnd(Animation animation) {
				SetChangeClickable(true);
				
			}
		});
		 // circle1 gets fixed text first; SetBelowGroupContent overwrites it when a first hot word
		 // with text exists.
		 RelativeLayout tempLinear = (RelativeLayout) m_relateCircleKeyGroup.findViewById(R.id.circle1);
		 ((TextView)tempLinear.findViewById(R.id.circle_text_top)).setText("1");
		 ((TextView)tempLinear.findViewById(R.id.circle_text_bottom)).setText("World!");
		 if(m_listCircleKeyID.size() <= 0)
		 {
			 m_listCircleKeyID.add(R.id.circle1);
			 m_listCircleKeyID.add(R.id.circle4);
			 m_listCircleKeyID.add(R.id.circle5);
			 m_listCircleKeyID.add(R.id.circle6);
			 m_listCircleKeyID.add(R.id.circle3);
			 m_listCircleKeyID.add(R.id.circle7);
			 m_listCircleKeyID.add(R.id.circle13);
			 m_listCircleKeyID.add(R.id.circle2);
			 m_listCircleKeyID.add(R.id.circle8);
			 m_listCircleKeyID.add(R.id.circle9);
			 m_listCircleKeyID.add(R.id.circle10);
			 m_listCircleKeyID.add(R.id.circle11);
			 m_listCircleKeyID.add(R.id.circle12);
		 }
		 
		 SetBelowGroupContent();	
	}
	/**
	 * Copies LogicLayer's below-key list into m_listBelowKey, then fills circle i with word i and
	 * its search count. Circles with no word are made INVISIBLE. For example, with 10 words the
	 * last 3 of the 13 circles are hidden.
	 */
	public void SetBelowGroupContent()
	{
		m_listBelowKey.clear();
		if(LogicLayer.Instance(null).GetBelowKeyList()!= null)
			m_listBelowKey.addAll(LogicLayer.Instance(null).GetBelowKeyList());
		RelativeLayout theRelaTemp;
		for(int i =0;i<m_listCircleKeyID.size();i++)
		{
			HotWordsInfo theHot = null;
			theRelaTemp = (RelativeLayout) m_relateCircleKeyGroup.findViewById(m_listCircleKeyID.get(i));
			// Every circle gets the same listener; GetKeyByItemID tells them apart by view id.
			theRelaTemp.setOnClickListener(listenetCircle);
			if(LogicLayer.Instance(null).GetBelowKeyList()!= null)
			{
				if(i < LogicLayer.Instance(null).GetBelowKeyList().size())
				{
					theHot = LogicLayer.Instance(null).GetBelowKeyList().get(i);
				}
				
			}
			
			if(theHot != null)
			{
				if(theHot.mstrHotword != null && theRelaTemp != null)
				{
					((TextView)theRelaTemp.findViewById(R.id.circle_text_top)).setText(theHot.mstrHotword);
					((TextView)theRelaTemp.findViewById(R.id.circle_text_bottom)).setText(""+theHot.miSearchCount);
					theRelaTemp.setVisibility(View.VISIBLE);
				}
			}
			else  
			{
				theRelaTemp.setVisibility(View.INVISIBLE);
			}
		}
	}	
	/**
	 * Draws the given words into a randomly chosen, freshly inflated circle layout. Filled circles
	 * keep the visibility set in that layout; only empty ones are made INVISIBLE. The panel slides
	 * in 50 ms later and re-enables the change controls at the end.
	 */
	public void SetBelowGroupContent1(ArrayList<HotWordsInfo> theHotList)
	{
		// m_listBelowKey is replaced only when it is empty. When called from ClickChangeAndChange,
		// the argument is m_listBelowKey itself.
		if(m_listBelowKey.size() <= 0)
		{
			m_listBelowKey.clear();
			m_listBelowKey.addAll(theHotList);
		}
		
		 int nRandom = GetRandom(m_listLayoutID.size());
		int nLayoutID = m_listLayoutID.get(nRandom);
		m_relateCircleKeyGroup = (RelativeLayout) findViewById(R.id.relate_circle_key_group);
		m_relateCircleKeyGroup.removeAllViews();
		RelativeLayout theRelate = (RelativeLayout) LayoutInflater.from(LogicLayer.Instance(null).GetCKKMain()).inflate(nLayoutID, null);
		m_relateCircleKeyGroup.addView(theRelate);
		RelativeLayout theRelaTemp;		
		for(int i =0;i<m_listCircleKeyID.size();i++)
		{
			HotWordsInfo theHot = null;
			theRelaTemp = (RelativeLayout) m_relateCircleKeyGroup.findViewById(m_listCircleKeyID.get(i));
			theRelaTemp.setOnClickListener(listenetCircle);
			if(theHotList != null)
			{
				if(i < theHotList.size())
				{
					theHot = theHotList.get(i);
				}
				
			}
			
			if(theHot != null)
			{
				if(theHot.mstrHotword != null && theRelaTemp != null)
				{
					((TextView)theRelaTemp.findViewById(R.id.circle_text_top)).setText(theHot.mstrHotword);
					((TextView)theRelaTemp.findViewById(R.id.circle_text_bottom)).setText(""+theHot.miSearchCount);
				}
			}
			else
			{
				theRelaTemp.setVisibility(View.INVISIBLE);
			}
		}
		 new  Handler().postDelayed(new Runnable() {
				public void run() {
					 AnimationSet animIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.search_in);
					 m_relateCircleKeyGroup.startAnimation(animIn);
					 animIn.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}		
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}	
						@Override
						public void onAnimationEnd(Animation animation) {
							SetChangeClickable(true);								
						}
					});
					 m_relateCircleKeyGroup.setVisibility(View.VISIBLE);	
				}
			}, 50);
	
	}
	/**
	 * Finds the view id's position in m_listCircleKeyID and returns the hot word at that position
	 * in m_listBelowKey. For example, the id of circle4 gives index 1, so the second word. It
	 * returns null when the id is not listed or no word sits at that index.
	 */
	public String GetKeyByItemID(int nItemID)
	{
		int nIndex = -1;
		String strKey = null;
		for(int i =0;i<m_listCircleKeyID.size();i++)
		{
			if(nItemID == m_listCircleKeyID.get(i))
			{
				nIndex = i;
				break;
			}
		}
		if(m_listBelowKey!= null && nIndex < m_listBelowKey.size()&& nIndex != -1)
		{
			strKey = m_listBelowKey.get(nIndex).mstrHotword;
		}
		return strKey;
	}
	/**
	 * Searches at once, without waiting for an animation. It shows the result list, puts the key
	 * in the opened edit box with the cursor at its end, and hides the grid and suggestions.
	 * strKey must be non-null because its length sets the cursor.
	 */
	public void ClickSearchKeyItem_1(String strKey)
	{
		m_relaSearchGroup.setVisibility(View.GONE);
		ShowPullList();
		m_imageSearchBack.setVisibility(View.VISIBLE);
		DSManager.Instance().CKSearch( strKey, 1,LogicLayer.Instance(null));
		m_relaEditTop.setVisibility(View.GONE);
		m_relaEditSearch.setVisibility(View.VISIBLE);	
		m_imageSearchBack.setVisibility(View.VISIBLE);
		m_editSearch.setText(strKey);
		m_editSearch.setSelection(strKey.length());
		m_editSearch.clearFocus();
		m_lineRectKeyGroup.setVisibility(View.INVISIBLE);
		HidekeyListWithAnim();
	}
	/**
	 * Animated search: the grid slides out, and only when that animation ends does the search run
	 * and the edit box fill in. The circles and suggestions hide at the same time. strKey must be
	 * non-null because its length sets the cursor.
	 */
	public void ClickSearchKeyItem(final String strKey)
	{
		 AnimationSet animPushIn = (AnimationSet) OptAnimationLoader.loadAnimation(m_contextMain,R.anim.push_top_out);
		 m_lineRectKeyGroup.startAnimation(animPushIn);
		 animPushIn.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				m_relaSearchGroup.setVisibility(View.GONE);
				ShowPullList();
				m_imageSearchBack.setVisibility(View.VISIBLE);
				DSManager.Instance().CKSearch( strKey, 1,LogicLayer.Instance(null));
				m_relaEditTop.setVisibility(View.GONE);
				m_relaEditSearch.setVisibility(View.VISIBLE);	
				m_imageSearchBack.setVisibility(View.VISIBLE);
				m_editSearch.setText(strKey);
				m_editSearch.setSelection(strKey.length());
				m_editSearch.clearFocus();
				// Hides the keyboard after the edit box update, which may have raised it.
				m_handleRefresh.sendEmptyMessage(3);
			}
		});
		HideCircleWithAnim();
		m_lineRectKeyGroup.setVisibility(View.INVISIBLE);
		HidekeyListWithAnim();
		
	}
	/**
	 * Handles three codes. VIDEO_LIST_REFRESH redraws results and hides suggestions.
	 * KEY_LIST_REFRESH shows and redraws suggestions only while the editor is open, meaning the
	 * top bar is hidden, and hides them otherwise. 3 hides the keyboard.
	 */
	public Handler m_handleRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VIDEO_LIST_REFRESH) 
			{
				if(m_adapterSearchResult!= null)
					m_adapterSearchResult.notifyDataSetChanged();
				HidekeyListWithAnim();
			}
			if (msg.what == KEY_LIST_REFRESH) 
			{
				if (m_relaEditTop.getVisibility() != View.VISIBLE) {
					if (m_scrollSeachList.getVisibility() != View.VISIBLE)
					{
						ShowkeyListWithAnim(true);
					}
					if(m_listviewSearchKey.getVisibility() != View.VISIBLE)
					{
						m_listviewSearchKey.setVisibility(View.VISIBLE);
					}
					m_adapterSearchKey.notifyDataSetChanged();
				}
				else
					HidekeyListWithAnim();
			}
			if (msg.what == 3) 
			{
				imm = (InputMethodManager) ((CKKJVideoMain)m_contextMain).getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow( m_editSearch.getWindowToken() , 0); 
			}
			
		}
	};
	//*****************************************************************
	OnClickListener listenetCircle = new OnClickListener() {	
		@Override
		public void onClick(View v) {	
			if(v instanceof RelativeLayout)
			{
				String strKey = GetKeyByItemID(v.getId());
				ClickSearchKeyItem(strKey);
			}
		}
	};
	/**
	 * Used by the text keys in the grid: the tapped key's text becomes the query for the animated
	 * search.
	 */
	OnClickListener listenterTopGroup = new OnClickListener() {	
		@Override
		public void onClick(View v) {	
			if(v instanceof TextView)
			{
				String strText = (String) ((TextView)v).getText();
				ClickSearchKeyItem(strText);
			}
		}
	};
	/**
	 * Passes the key as the "searchKey" extra and marks the result screen as shown in LogicLayer
	 * before starting SearchResultActivity.
	 */
	public void StartSearchResultAct(String strKey)
	{
		Intent intent = new Intent(m_contextMain, SearchResultActivity.class);
		intent.putExtra("searchKey", strKey);
		LogicLayer.Instance(null).SetIsSearchResultShow(true);
		m_contextMain.startActivity(intent);
	}
	/**
	 * 20 text keys in the grid and 5 rows that hold them.
	 */
	private TextView[] m_arrayKeyGroup = new TextView[20];
	private LinearLayout[] m_arrayRectLinearID = new LinearLayout[5];	
	/**
	 * Looks up the fixed key and row views by id. Listeners go only on keys that were found.
	 * SetTopKeyGroupContent then fills them.
	 */
	public void InitKeyGroup()
	{
		TextView tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item0);
		m_arrayKeyGroup[0] = tempTextView;	
		tempTextView = (TextView) findViewById(R.id.search_key_item1);
		m_arrayKeyGroup[1] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item2);
		m_arrayKeyGroup[2] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item3);
		m_arrayKeyGroup[3] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item4);
		m_arrayKeyGroup[4] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item5);
		m_arrayKeyGroup[5] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item6);
		m_arrayKeyGroup[6] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item7);
		m_arrayKeyGroup[7] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item8);
		m_arrayKeyGroup[8] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item9);
		m_arrayKeyGroup[9] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item10);
		m_arrayKeyGroup[10] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item11);
		m_arrayKeyGroup[11] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item12);
		m_arrayKeyGroup[12] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item13);
		m_arrayKeyGroup[13] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item14);
		m_arrayKeyGroup[14] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item15);
		m_arrayKeyGroup[15] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item16);
		m_arrayKeyGroup[16] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item17);
		m_arrayKeyGroup[17] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item18);
		m_arrayKeyGroup[18] = tempTextView;
		tempTextView = (TextView) findViewById(R.id.search_key_item19);
		m_arrayKeyGroup[19] = tempTextView;
		
		for(int i =0 ;i<m_arrayKeyGroup.length;i++)
		{
			if(m_arrayKeyGroup[i]!= null)
			m_arrayKeyGroup[i].setOnClickListener(listenterTopGroup);
		}
		
		//******************************************************
		LinearLayout theLinar0 = (LinearLayout) findViewById(R.id.line_temp_0);
		m_arrayRectLinearID[0] = theLinar0;
		LinearLayout theLinar1 = (LinearLayout) findViewById(R.id.line_temp_1);
		m_arrayRectLinearID[1] = theLinar1;	
		LinearLayout theLinar2 = (LinearLayout) findViewById(R.id.line_temp_2);
		m_arrayRectLinearID[2] = theLinar2;	
		LinearLayout theLinar3 = (LinearLayout) findViewById(R.id.line_temp_3);
		m_arrayRectLinearID[3] = theLinar3;	
		LinearLayout theLinar4 = (LinearLayout) findViewById(R.id.line_temp_4);
		m_arrayRectLinearID[4] = theLinar4;		
		
				
		SetTopKeyGroupContent();
	}
	/**
	 * Key i shows top hot word i; keys with no word or an empty word are hidden. Rows shown = word
	 * count / 4 using integer division. For example, 10 words show rows 0 and 1 and hide rows 2 to
	 * 4.
	 */
	public void SetTopKeyGroupContent()
	{
		int i = 0;	
		int nLength = 0;
		for(i =0;i<m_arrayKeyGroup.length;i++)
		{
			String strHot = null;
			if(LogicLayer.Instance(null).GetTopKeyList()!= null)
			{
				if(i < LogicLayer.Instance(null).GetTopKeyList().size())
				{
					strHot = LogicLayer.Instance(null).GetTopKeyList().get(i).mstrHotword;
				}						
			}
			
			if(strHot!= null && strHot.length() >0)
			{
				m_arrayKeyGroup[i].setText(strHot);
				if(i < LogicLayer.Instance(null).GetTopKeyList().size())
				{	
					m_arrayKeyGroup[i].setVisibility(View.VISIBLE);	
				}	
				else
				{
					m_arrayKeyGroup[i].setVisibility(View.INVISIBLE);
				}				
			}
			else
			{
				m_arrayKeyGroup[i].setVisibility(View.INVISIBLE);
			}
		}
		if(LogicLayer.Instance(null).GetTopKeyList()!= null)
		{
			nLength = LogicLayer.Instance(null).GetTopKeyList().size();
			int nEnd = nLength/4;
			for (i = 0; i < m_arrayRectLinearID.length; i++) 
			{
				if (i < nEnd)
				{			
					m_arrayRectLinearID[i].setVisibility(View.VISIBLE);
				}
				else
				{			
					m_arrayRectLinearID[i].setVisibility(View.GONE);
				}				
			}
		}
	}	
	/**
	 * Public entry for hiding the keyboard from outside; it uses the edit box's window token.
	 */
	public  void OutHideKeyboard()
	{
		imm = (InputMethodManager) ((CKKJVideoMain)m_contextMain).getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
	    imm.hideSoftInputFromWindow( m_editSearch.getWindowToken() , 0); 
	}
	/**
	 * 隐藏软键盘
	 * @param v
	 */
	private void HideKeyboard(View v) {
		// Hides through the edit box's window token.
		imm = (InputMethodManager) ((CKKJVideoMain)m_contextMain).getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow( m_editSearch.getWindowToken() , 0); 
	}
	/**
	 * ListView_app条目监听器
	 */
	private void setItemOnclicListener() {
		// 条目单击事件
		m_listviewSearchKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HideKeyboard(m_editSearch);
				m_strSearchText =  m_listSearchKey.get(position).getName();
				new  Handler().postDelayed(new Runnable() {
					public void run() {		
						ClickSearchKeyItem(m_strSearchText);
					}
				},500);				
			
			}
		});
	}
	/**
	 * Reuses the one static toast so quick repeated messages replace each other. The first call's
	 * context is kept for the toast's lifetime.
	 */
	public static void showToast(Context context, String text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.show();
	}
	/**
	 * Waits about 1 s off the UI thread, then on the UI thread redraws the results and ends the
	 * pull spinner. The spinner therefore shows for at least that long.
	 */
	private class GetDataTask extends
	AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			m_adapterSearchResult.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			m_listVideoMain.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs ClickChangeAndChange on the UI thread, which ends the pull itself. After 300 ms it
	 * calls onRefreshComplete again on the UI thread.
	 */
	private class ScrollGetDataTask extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				((CKKJVideoMain) m_contextMain).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ClickChangeAndChange();
					}
				});
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
