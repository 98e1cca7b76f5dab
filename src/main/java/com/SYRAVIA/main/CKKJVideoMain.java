/*
 * Hosts four page views in a ViewPager whose bottom tabs stay highlighted in step with it, and
 * acts as the server callback for top-ups. A purchase runs WXPay or ZifubaoPay, then NewOrder,
 * then OnCallBack with E_DS_NEWORDER. An Alipay order is paid through PayTask on a worker thread;
 * a WeChat order needs a further WXpay request whose E_DS_WXPAY answer starts the payment; both
 * end in PayFinished. It also starts the player through LogicLayer and handles QQ login and
 * sharing.
 */
package com.SYRAVIA.main;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSPayOrderResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSZhifubaoOrderResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.WXApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 主界面: 首页列表、热门、搜索、个人四页, 底部切换. 启动时初始化 LogicLayer (它登录),
 * 通知服务器并检查更新, 结果由 LogicLayer.OnCallBack 处理.
 */
public class CKKJVideoMain extends BaseActivity implements IDSCallBack
{
	public static final String TAG = "CKKJVideoMain";
	private static final String QQ_APP_ID = "ckkjvideo";
	// 支付通道: 0 微信, 1 支付宝
	private static final String PAY_ZHIFUBAO = "1";
	private static final String PAY_WEIXIN = "0";

	private ViewPager m_viewPager;
	private VideoList m_videoList;
	private SearchView_2_0 m_hotView;
	private SearchView m_searchView;
	private PersonInfo m_personInfo;
	private TextView[] m_tabs;
	/**
	 * elapsedRealtime of the last accepted tap on a list video; 0 until one is accepted.
	 */
	private long m_lVideoLastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Pages are inflated without a parent because the adapter adds them to the pager; each
		// cast requires that layout's root to be that class.
		m_videoList = (VideoList) getLayoutInflater().inflate(R.layout.page_video_list, null);
		m_hotView = (SearchView_2_0) getLayoutInflater().inflate(R.layout.page_hot, null);
		m_searchView = (SearchView) getLayoutInflater().inflate(R.layout.page_search, null);
		m_personInfo = (PersonInfo) getLayoutInflater().inflate(R.layout.page_person_info, null);
		// The array order is the page order, and it must match m_tabs and the indices
		// GetCurrentItemIndex reports; position 3 is the person page.
		final View[] pages = { m_videoList, m_hotView, m_searchView, m_personInfo };

		m_viewPager = (ViewPager) findViewById(R.id.main_pager);
		// With a limit as large as the page count, the pager keeps every page it has added instead
		// of removing distant ones.
		m_viewPager.setOffscreenPageLimit(pages.length);
		m_viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount()
			{
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				// Each page's key object is the view itself, as instantiateItem returns it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
		m_tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_home), (TextView) findViewById(R.id.main_tab_hot),
				(TextView) findViewById(R.id.main_tab_search), (TextView) findViewById(R.id.main_tab_person) };
		for (int i = 0; i < m_tabs.length; i++)
		{
			// Copied to a final local so each click listener keeps its own tab index.
			final int index = i;
			m_tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					m_viewPager.setCurrentItem(index);
				}
			});
		}
		m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				// Highlighting follows the pager here, so both tab taps and swipes update it.
				SelectTab(position);
				// 个人页: 收藏、历史和 K 币余额
				if (position == 3)
					m_personInfo.updateCollectAndHistroy();
			}
		});
		// No page-selected event comes for the starting page, so tab 0 is highlighted directly.
		SelectTab(0);

		// Only this call passes a context to LogicLayer.Instance; the later calls in this class
		// pass null.
		LogicLayer.Instance(this).setCKKJVideoMain(this);
		m_videoList.InitView(this);
		m_hotView.InitView(this);
		m_searchView.InitView(this);
		m_personInfo.InitView(this);
		// 首页列表的第一页
		m_videoList.onPullDown();
		DSManager.Instance().ServerInit();
		// 搜索页的热词: 1 上方的, 2 下方的 (换一换时再取)
		DSManager.Instance().GetHotWords(1, LogicLayer.Instance(null));
		DSManager.Instance().GetHotWords(2, LogicLayer.Instance(null));
		// LogicLayer, not this activity, receives the hot-word and update results.
		DSManager.Instance().Update(LogicLayer.Instance(null));
		new GuideHelper(this);
	}

	/**
	 * Marks exactly one tab selected, which drives its selected-state look.
	 */
	private void SelectTab(int position)
	{
		for (int i = 0; i < m_tabs.length; i++)
			m_tabs[i].setSelected(i == position);
	}

	public VideoList GetMainVideoList()
	{
		return m_videoList;
	}

	// 热门页 (热门视频和栏目), 播放器从它重新开始搜索列表中的视频
	public SearchView_2_0 GetSearchView()
	{
		return m_hotView;
	}

	// 搜索页 (关键词、热词和搜索结果)
	public SearchView GetSearchPage()
	{
		return m_searchView;
	}

	public PersonInfo GetPersonInfo()
	{
		return m_personInfo;
	}

	// 0 首页, 1 热门, 2 搜索, 3 个人
	public int GetCurrentItemIndex()
	{
		return m_viewPager.getCurrentItem();
	}

	// 播放首页列表中的第 position 个视频
	public void StartVideoPlayer(int position)
	{
		// A tap within LogicLayer.CLICK_DURATION of the last accepted one is dropped, and dropped
		// taps do not move the window; elapsedRealtime does not jump when the wall clock is
		// changed.
		if (SystemClock.elapsedRealtime() - m_lVideoLastClickTime >= LogicLayer.CLICK_DURATION)
		{
			m_lVideoLastClickTime = SystemClock.elapsedRealtime();
			// The prepared flag, start source and index are all set before startVideoPlayer is
			// called with GetVideoInfo()'s result.
			LogicLayer.Instance(null).SetIsVideoPrepared(false);
			LogicLayer.Instance(null).m_nStartFrom = LogicLayer.START_FROM_MAIN_LIST;
			LogicLayer.Instance(null).m_nStartIndex = position;
			LogicLayer.Instance(null).startVideoPlayer(this, LogicLayer.Instance(null).GetVideoInfo());
		}
	}

	// QQ 登录: 得到身份后用第三方登录登到服务器, 结果由 LogicLayer 处理
	public void QQLogin()
	{
		Tencent.createInstance(QQ_APP_ID, this).login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object aoResponse)
			{
				// optString gives an empty string for a missing field, so an absent openid, token
				// or nickname reaches QQSetUserInfo as empty text, not null.
				JSONObject loJson = (JSONObject) aoResponse;
				CKUserLoginInfo loInfo = new CKUserLoginInfo();
				loInfo.mstrOpenID = loJson.optString("openid");
				loInfo.mstrToken = loJson.optString("access_token");
				loInfo.mstrNickName = loJson.optString("nickname");
				loInfo.mstrThridFrom = LogicLayer.QQ;
				loInfo.mbIsThird = true;
				DSManager.Instance().QQSetUserInfo(loInfo);
			}

			@Override
			public void onError(UiError aoError)
			{
				Toast.makeText(CKKJVideoMain.this, aoError.errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel()
			{
				Toast.makeText(CKKJVideoMain.this, R.string.login_cancelled, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 分享视频到 QQ
	public void QQShare(String astrAuthor, String astrVideoID, String astrTitle, String astrImageUrl)
	{
		Bundle params = new Bundle();
		params.putString("title", astrTitle);
		params.putString("summary", astrAuthor);
		// The share link is the server share URL followed directly by the video ID.
		params.putString("targetUrl", DSManager.ServerUrl(IDSManager.mstrShareUrl) + astrVideoID);
		params.putString("imageUrl", astrImageUrl);
		Tencent.createInstance(QQ_APP_ID, this).shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object aoResponse)
			{
				Toast.makeText(CKKJVideoMain.this, R.string.share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError aoError)
			{
				Toast.makeText(CKKJVideoMain.this, aoError.errorMessage, Toast.LENGTH_SHORT).show();
			}

			// A cancelled share shows nothing, unlike a cancelled login.
			@Override
			public void onCancel()
			{
			}
		});
	}

	// 充值: 下单后交给微信 / 支付宝, 价格单位为分
	public void WXPay(String astrPrice)
	{
		// This activity is passed as the callback, so the order result comes back to OnCallBack as
		// E_DS_NEWORDER.
		DSManager.Instance().NewOrder(PAY_WEIXIN, astrPrice, this);
	}

	public void ZifubaoPay(String astrPrice)
	{
		DSManager.Instance().NewOrder(PAY_ZHIFUBAO, astrPrice, this);
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
	{
		// Any result whose miNetError is not 1 is shown as a payment failure, whatever the request
		// type.
		if (aoResult.miNetError != 1)
		{
			Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (aiType)
		{
		case E_DS_NEWORDER:
			// An Alipay order arrives as DSZhifubaoOrderResult; any other order result is treated
			// as a WeChat order and cast to DSPayOrderResult.
			if (aoResult instanceof DSZhifubaoOrderResult)
			{
				final DSZhifubaoOrderResult loOrder = (DSZhifubaoOrderResult) aoResult;
				// PayTask.pay blocks until the payment ends, so it runs on its own thread and the
				// outcome is posted back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run()
					{
						final String lstrResult = new PayTask(CKKJVideoMain.this).pay(loOrder.tradeNO, true);
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// The payment counts as done only when the returned text contains
								// resultStatus={9000}.
								PayFinished(lstrResult.contains("resultStatus={9000}"));
							}
						});
					}
				}).start();
			}
			else
			{
				// A WeChat order needs a second request, whose answer returns here as E_DS_WXPAY.
				DSManager.Instance().WXpay(((DSPayOrderResult) aoResult).mstrOrderID, this);
			}
			break;
		// Success is WXApi.pay returning WXApi.OK; without an installed, supported WeChat app only
		// a prompt is shown and PayFinished is not called.
		case E_DS_WXPAY:
			// 微信支付在微信中完成
			if (DSManager.Instance().IsWXAppInstalledAndSupported())
				PayFinished(WXApi.pay(((DSPayOrderResult) aoResult).mstrOrderID) == WXApi.OK);
			else
				Toast.makeText(this, R.string.please_install_wechat, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 支付结束: 成功时刷新 K 币余额
	private void PayFinished(boolean abPaid)
	{
		if (abPaid)
		{
			LogicLayer.Instance(null).refreshLocalKCount();
		}
		else
		{
			Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
