/*
 * Builds and runs a goods purchase panel shown over the video player. setup() inflates the panel,
 * lays out a scrollable grid of goods from the cached or database list, and wires the count picker
 * and the send button. Tapping an item records selectedIndex. The send button checks login,
 * selection, count and balance, then places an order through DSManager with mIDSCallBack as the
 * result handler. A successful pay reply starts order-status polling, re-sent through mHandler
 * with growing delays, and the context is cast to VideoPlayer2 throughout, so it must be that
 * activity.
 */
package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.Interface.InputFinishInterface;
import com.SYRAVIA.ResultData.DSPayOrderResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DsCheckOrderResult;
import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.Util.DensityUtil;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.common.FileUtil;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.GoodsInfo;
import com.SYRAVIA.data.GoodsReceivedInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.dbmanager.DBController;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as a holder for the panel logic: the widgets shown on screen come from the layout that
 * setup() returns, not from this view itself.
 */
public class VideoPlayerGoodsPanelView extends View {
	private static final String TAG = "VideoPlayerGoodsPanelView";
	/**
	 * Message code for the delayed re-check of an order's status; the order id travels in msg.obj.
	 */
	private static final int MSG_CHECK_ORDER_STATUS = 1;

	private Context mContext = null;
	private Button btnSendGoods = null;
	private LinearLayout ll_GoodsPanel = null;
	private LinearLayout rl_GoodsControl = null;
	private RelativeLayout rl_GoodsCount = null;
	private TextView tv_GoodsCount = null;
	private View mGoodsCountListView = null;
	/**
	 * Receives the count chosen in the count view and writes it back into tv_GoodsCount.
	 */
	private InputFinishInterface mOnFinishInput = null;

	private HorizontalScrollView mHsGoodsView = null;
	private GoodsGridView mGoodsGridView = null;
	private GridViewAdapter adapter = null;
	private ArrayList<GoodsInfo> mGoodsList = null;
	/**
	 * Icon cache keyed by picture path or URL, taken from LogicLayer's map so icons loaded once
	 * are reused; getView adds to it.
	 */
	private HashMap<String, Drawable> goodsIconList = null;
	
	/**
	 * Position of the tapped item in mGoodsList; -1 means nothing is selected, and it is set back
	 * to -1 after each order is sent.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Polling state: time is the number of pending replies so far and also the delay in seconds
	 * before the next check, and totalTime is the sum of those delays.
	 */
	private int time = 0;
	private int totalTime = 0;
	
	/**
	 * Record of the goods being sent, built just before Payorder and handed to the player once the
	 * pay reply succeeds; it is then cleared so it is added only once.
	 */
	private GoodsReceivedInfo goodsInfo = null;

	public VideoPlayerGoodsPanelView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Left empty because this view lays out no children of its own.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

	}

	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both the send button and the count row share this listener, so the branch is chosen
			// by view id.
			int id = v.getId();
			switch (id) {
			case R.id.btn_send_goods:
				VideoInfo videoInfo = ((VideoPlayer2)mContext).getCurrentVideoInfo();
				final CKUserLoginInfo mUserInfo  = DSManager.Instance().GetUserInfo();
				
				// Not logged in: no order is attempted; the dialog's confirm opens the account
				// bind popup anchored at the bottom of frame_main.
				if(!mUserInfo.mbOnLine){
					DialogContextDoubleButton sd = new DialogContextDoubleButton(mContext);
					if(sd!=null){
					 sd.setContentText(mContext.getResources().getString(R.string.please_login));
					 sd.setCancelText(mContext.getResources().getString(R.string.cancle));
					 sd.setConfirmText(mContext.getResources().getString(R.string.login));
					 sd.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
						
						@Override
						public void onClick(DialogContextDoubleButton sweetAlertDialog) {
							sd.dismissWithAnimation();
							
						}
					});
					 sd.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
							
							@Override
							public void onClick(DialogContextDoubleButton sweetAlertDialog) {
								sd.dismissWithAnimation();
								
								CKKJPopAccountBind mCKKJPopAccountBind = new CKKJPopAccountBind((BaseActivity)mContext);
								if(mCKKJPopAccountBind != null){
									mCKKJPopAccountBind.showAtLocation((View) ((Activity)mContext).findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								}
								
							}
						});
					 sd.show();
					}
				}
				else
				{
					if(selectedIndex == -1){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.please_select_goods), Toast.LENGTH_SHORT).show();
						break;
					}
					// The count is read back from the label text, whose format is "x N":
					// substring(2) drops the "x " prefix, so "x 12" gives 12. Every place that
					// sets this label writes that prefix.
					int goodsNum = Integer.parseInt(tv_GoodsCount.getText().toString().substring(2));
					if(goodsNum <= 0){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.goods_tip_input_count), Toast.LENGTH_SHORT).show();
						break;
					}
					// Guards against an index past the end of the list before reading the item.
					if(selectedIndex < mGoodsList.size()){
						GoodsInfo info = mGoodsList.get(selectedIndex);
						if(info != null){
							String goodsId = info.mstrGoodsID;
							// Current playback time from the bottom bar; it is sent with the order
							// and stored as the present time of the record.
							long insertTime =  ((VideoPlayer2)mContext).getBottomView().getCurrentTime();
							String disCountId = null;
							if(info.moDiscountInfo != null)
								disCountId = info.moDiscountInfo.mstrID;
							
							// Total cost is count times the unit price parsed from its string,
							// e.g. 3 items at "10" give 30.
							int aiTotalPrice = goodsNum*Integer.parseInt(info.mstrGoodsPrice);
							LOGD(TAG, "mUserInfo.miPrice = "+mUserInfo.miPrice+"  aiTotalPrice = "+aiTotalPrice);
							// Balance too low: the order is not placed, and confirming the dialog
							// opens the charge flow with the current balance.
							if(mUserInfo.miPrice < aiTotalPrice ){//余额不足
								DialogContextDoubleButton sd = new DialogContextDoubleButton(mContext);
								if(sd!=null){
								 sd.setContentText(mContext.getResources().getString(R.string.please_charge));
								 sd.setCancelText(mContext.getResources().getString(R.string.cancle));
								 sd.setConfirmText(mContext.getResources().getString(R.string.charge));
								 sd.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
									
									@Override
									public void onClick(DialogContextDoubleButton sweetAlertDialog) {
										sd.dismissWithAnimation();
										
									}
								});
								 sd.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
										
										@Override
										public void onClick(DialogContextDoubleButton sweetAlertDialog) {
											LogicLayer.Instance(null).startKCharge(mContext, ""+mUserInfo.miPrice);;
											sd.dismissWithAnimation();
											
										}
									});
								 sd.show();
								}
								break;
							}
							
							LOGD("00000000", "111111111111");
							LOGD("00000000", "goodsId = "+goodsId);
							LOGD("00000000", "videoInfo.mstrDorretiaID = "+videoInfo.mstrDorretiaID);
							LOGD("00000000", "goodsNum = "+goodsNum);
							LOGD("00000000", "aiTotalPrice = "+aiTotalPrice);
							LOGD("00000000", "disCountId = "+disCountId);
							LOGD("00000000", "videoInfo.mstrVideoID = "+videoInfo.mstrVideoID);
							LOGD("00000000", "insertTime = "+insertTime);
							// The record is filled before the order goes out; the pay callback
							// adds it to the player's sent list only when the reply has miNetError
							// == 1.
							goodsInfo = new GoodsReceivedInfo();
							goodsInfo.mstrUserCikeID =mUserInfo.mstrCikeID;
							goodsInfo.mstrUserCikeNickName =mUserInfo.mstrNickName;
							goodsInfo.mstrPresentTime =""+insertTime;
							goodsInfo.mstrGoodsID =goodsId;
							goodsInfo.mstrGoodsNum =""+goodsNum;
							goodsInfo.mstrTime ="";
							
							// Asynchronous; the reply arrives in mIDSCallBack as E_DS_PAYORDER.
							DSManager.Instance().Payorder(goodsId, videoInfo.mstrDorretiaID, goodsNum, aiTotalPrice, disCountId, videoInfo.mstrVideoID, ""+insertTime, mIDSCallBack);
							
							// Selection and count are reset and the panel hidden straight away,
							// without waiting for the order result.
							selectedIndex = -1;
							tv_GoodsCount.setText("x 1");
							CKKJPopWindowsManager.hideGoodsPanelView();
						}
					}
				}
				break;
			case R.id.rl_goods_count:
				// The count view is shown over frame_main, with the panel's current height passed
				// as the vertical offset.
				if(mGoodsCountListView != null)
						CKKJPopWindowsManager.showGoodsCountView(mContext, ((Activity) mContext).findViewById(R.id.frame_main),
						mGoodsCountListView, 0,ll_GoodsPanel.getHeight());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the inflated panel, or null when neither LogicLayer nor the database has any goods,
	 * so callers must handle null. The goods list is taken from LogicLayer first and from the
	 * database only when that is empty.
	 */
	public View setup() {
		// 填充基本控制条
		View v = LayoutInflater.from(mContext).inflate(R.layout.video_player_goods_control, null);
		Point screenSize = DensityUtil.getScreenMetrics(mContext);
		// 加载道具列表
		mGoodsList = LogicLayer.Instance(null).getGoodsList();
		goodsIconList = LogicLayer.Instance(null).getGoodsIconListMap();
		if (mGoodsList == null || mGoodsList.size() <= 0) {
			mGoodsList = DBController.Instance().GetGoodsInfoList();
			if (mGoodsList == null || mGoodsList.size() <= 0) {
				return null;
			}
		}
		
		mHsGoodsView =  (HorizontalScrollView)v.findViewById(R.id.hs_goods);
		// The scroll area takes 4/5 of the screen width; the control column gets the remaining 1/5
		// below.
		LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(screenSize.x*4/5,LinearLayout.LayoutParams.WRAP_CONTENT);
	
		mHsGoodsView.setLayoutParams(params_1);
		
		int size = mGoodsList.size();
		//每项宽度为整个屏幕的10%
		int itemWidth = screenSize.x*4/5/8;
		// Orientation 0 uses ceil(n/2) columns, so the grid holds two rows, each item a quarter of
		// the scroll width; otherwise all n items sit in one row at 1/8 of it. On a 1080 px screen
		// with 5 goods: scroll width 864, default 5 columns of 108 (grid 540 wide); orientation 0
		// gives 3 columns of 216 (grid 648 wide, rows of 3 and 2).
		if(((VideoPlayer2)mContext).getCurrentVideoInfo().miOrientation == 0){
			
			size = (int) Math.ceil((mGoodsList.size()/2.0));
			itemWidth = screenSize.x*4/5/4;
		}
		// The grid is sized to fit all columns; when that is wider than the scroll area, the
		// HorizontalScrollView scrolls it.
		int gridviewWidth = itemWidth*size;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		mGoodsGridView =  (GoodsGridView) v.findViewById(R.id.gv_goods);
		mGoodsGridView.setLayoutParams(params);
		
		//设置列数
		mGoodsGridView.setNumColumns(size);
		//各项宽度
		mGoodsGridView.setColumnWidth(itemWidth);
		adapter = new GridViewAdapter(mContext, mGoodsList);
		mGoodsGridView.setAdapter(adapter);
		
		mGoodsGridView.setOnItemClickListener(new ItemClickListener());

		// 添加控制条
		rl_GoodsControl = (LinearLayout) v.findViewById(R.id.rl_goods_control);
		LinearLayout.LayoutParams mRlParams = (LinearLayout.LayoutParams) rl_GoodsControl.getLayoutParams();
		mRlParams.width = screenSize.x * 1 / 5;
		rl_GoodsControl.setLayoutParams(mRlParams);
		ll_GoodsPanel = (LinearLayout) v.findViewById(R.id.pop_layout);
		rl_GoodsCount = (RelativeLayout) v.findViewById(R.id.rl_goods_count);
		tv_GoodsCount = (TextView) v.findViewById(R.id.tv_goods_count);
		
		tv_GoodsCount.setText("x 1");
		rl_GoodsCount.setOnClickListener(myClickListener);
		
		mOnFinishInput = new OnInputFinishInterface();
		// The count picker view is built once and reused on later setup calls.
		if(mGoodsCountListView == null){
			mGoodsCountListView = new CKKJGoodsCountView(mContext, mOnFinishInput).setup();
		}
		
		btnSendGoods = (Button) v.findViewById(R.id.btn_send_goods);
		btnSendGoods.setOnClickListener(myClickListener);
		return v;
	}

	/**
	 * Adapter over the goods list; getView inflates a new item each time and fills in name, price
	 * with the currency suffix, and the icon.
	 */
	public class GridViewAdapter extends BaseAdapter {
		// 定义Context
		Context context;
		ArrayList<GoodsInfo> list;
		int clickItemInex = -1;

		public GridViewAdapter(Context context, ArrayList<GoodsInfo> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.video_player_goods_item, null);
			ImageView mImage = (ImageView) itemView.findViewById(R.id.goods_icon);
			TextView mName = (TextView) itemView.findViewById(R.id.goods_name);
			TextView mPrice = (TextView) itemView.findViewById(R.id.goods_price);

			GoodsInfo mGoodInfo = list.get(position);

			mName.setText(mGoodInfo.mstrGoodsName);
			mPrice.setText(mGoodInfo.mstrGoodsPrice+mContext.getResources().getString(R.string.goods_Kbi));

			LOGD("000000000000", "getView, position = " + position);

			String path = mGoodInfo.mstrGoodsShowPic;
			// The icon is looked up in three steps: the memory cache, then a local bitmap file
			// (decoded and cached here and in LogicLayer), then a download.
			if (goodsIconList.containsKey(path)) {
				LOGD("000000000000", "getView, goodsIconList is contains the pic!");
				mImage.setImageDrawable(goodsIconList.get(path));
			} else if (FileUtil.isBmpFileExist(path)) {
				Bitmap bmp = FileUtil.getLocalBmpFile(path);
				mImage.setImageBitmap(bmp);
				
				Drawable drawable = new BitmapDrawable(bmp);
				goodsIconList.put(path, drawable);
				LogicLayer.Instance(null).addGoodsIconList(path, drawable);
				
				LOGD("000000000000", "getView, localpath is contains the pic!");
			} else {
				// Asynchronous download: on completion the bitmap is saved to a file and cached,
				// and notifyDataSetChanged makes getView run again so the item is filled from the
				// cache.
				ImageLoader.getInstance().loadImage(path,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									LOGD(TAG, "loadImage(),onLoadingComplete(), imageUri = "
											+ imageUri);
									FileUtil.saveBitmap(imageUri, loadedImage);
									
									Drawable drawable = new BitmapDrawable(loadedImage);
									goodsIconList.put(imageUri, drawable);
									LogicLayer.Instance(null).addGoodsIconList(imageUri, drawable);;
									adapter.notifyDataSetChanged();
								}

							}

						});
			}
			return itemView;
		}

		
	}
	
	/**
	 * Records the tapped position for the send button and updates item backgrounds.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedIndex = position;
			LOGD("000000000000", "onItemClick, position = " + position);
			
			for(int i=0;i < parent.getCount();i++){
				View v = parent.getChildAt(i);
				RelativeLayout item = (RelativeLayout) view.findViewById(R.id.rl_goods_item);
				RelativeLayout otherItem = (RelativeLayout) v.findViewById(R.id.rl_goods_item);
				// The tapped item gets the highlight drawable; the other children get background
				// colour 0, which is fully transparent.
				if(position == i ){
					item.setBackgroundResource(R.drawable.goods_item_bg);
				}
				else{
					otherItem.setBackgroundColor(0);
				}
			}
		
		}
		
	}
	
	/**
	 * All logging in this class goes through LogicLayer's logger.
	 */
	private void LOGD(String tag, String msg) {
		LogicLayer.Instance(null).LOGD(tag, msg);
	}

	/**
	 * Writes the chosen count with the "x " prefix that the send handler's substring(2) parse
	 * expects, then closes the digit pad and count list.
	 */
	class OnInputFinishInterface implements InputFinishInterface {

		@Override
		public void onInputFinish(String value) {
			tv_GoodsCount.setText("x " + value);
			CKKJPopWindowsManager.hideDigitPadView();
			CKKJPopWindowsManager.hideGoodsCountListView();
		}
	}

	/**
	 * Handles both server replies: a pay reply starts status polling, and each status reply either
	 * finishes, fails, or schedules another check.
	 */
	private IDSCallBack mIDSCallBack = new IDSCallBack(){

		@Override
		public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
			switch(aiType)
			{
			case E_DS_PAYORDER:
				DSPayOrderResult theResult = (DSPayOrderResult) aoResult;
				LOGD("000000000000000", "E_DS_PAYORDER");
				// miNetError == 1 is the success case here; any other value shows the failure
				// toast.
				if(theResult.miNetError == 1){
					VideoInfo videoInfo = ((VideoPlayer2)mContext).getCurrentVideoInfo();
					// The first status check goes out at once; later ones are scheduled through
					// mHandler.
					DSManager.Instance().Checkorderstatus(theResult.mstrOrderID, videoInfo.mstrDorretiaID, mIDSCallBack);
					if(goodsInfo != null)
					{
						((VideoPlayer2)mContext).addOwnerSentGoodsList(goodsInfo);
						goodsInfo = null;
					}
				}
				else{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.exchange_failure), Toast.LENGTH_SHORT).show();
				}
				break;
			case E_DS_CHECKORDERSTATUS:
				LOGD("000000000000000", "E_DS_CHECKORDERSTATUS");
				DsCheckOrderResult theResult1 = (DsCheckOrderResult) aoResult;
				if(theResult1.miNetError == 1){
					LOGD("000000000000000", "1111111111,E_DS_CHECKORDERSTATUS");
					// Status 1 means the order completed: the local balance is refreshed and the
					// polling counters reset for the next order.
					if(theResult1.miStatus == 1){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.exchange_successful), Toast.LENGTH_SHORT).show();
						//更新k币数量
						LogicLayer.Instance(null).refreshLocalKCount();
						time = 0;
						totalTime = 0;
					}
					else
					{
						// Not done yet: time grows by one and is added to totalTime. With a
						// timeout of 5, replies give time 1, 2, 3 and totalTime 1, 3, 6, so the
						// first two schedule checks after 1 s and 2 s and the third reports
						// failure.
						int timeOut = theResult1.miTimeout;
						time++;
						totalTime +=time;
						LOGD("000000000000000"," totalTime = "+totalTime +"  time = "+time);
						if(totalTime > timeOut){
							//超时
							Toast.makeText(mContext, mContext.getResources().getString(R.string.exchange_failure), Toast.LENGTH_SHORT).show();
							time = 0;
							totalTime = 0;
						}
						else{
							Message msg = mHandler.obtainMessage(MSG_CHECK_ORDER_STATUS);
							msg.obj = theResult1.mstrOrderID;
							
							// The delay grows by one second with each pending reply.
							mHandler.sendMessageDelayed(msg, time*1000);
						}
					}
				}
				else
				{
					// Network error on a status check ends polling with a failure toast and resets
					// the counters.
					Toast.makeText(mContext, mContext.getResources().getString(R.string.exchange_failure), Toast.LENGTH_SHORT).show();
					time = 0;
					totalTime = 0;
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Bound to the looper of the thread that builds this view. Each message re-sends the status
	 * check for the order id in msg.obj, using the current video's mstrDorretiaID.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_ORDER_STATUS:
				VideoInfo videoInfo = ((VideoPlayer2)mContext).getCurrentVideoInfo();
				String orderID = (String)msg.obj;
				DSManager.Instance().Checkorderstatus(orderID, videoInfo.mstrDorretiaID, mIDSCallBack);
				break;
			default:
				break;
			}
		};
	};
}
