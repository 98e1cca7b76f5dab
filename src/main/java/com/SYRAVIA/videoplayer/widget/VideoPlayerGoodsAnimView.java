/*
 * Shows an incoming gift: its picture, the sender's name followed by a fixed suffix string, and a
 * count from 1 to 999 drawn as up to three digit images after an "x" icon. The child views are
 * only bound when init is called, so init must run before setReceivedGoodsInfo or
 * setOnGifAnimEndListener; until then the child fields are null. The GifView that receives the
 * animation listener is the first one found by a depth-first search of this view's children.
 */
package com.SYRAVIA.videoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.Util.GoodsParserUtil;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.GoodsReceivedInfo;
import com.SYRAVIA.main.LogicLayer;

public class VideoPlayerGoodsAnimView extends RelativeLayout {
	
	/**
	 * Digit images indexed by the digit they show, so ImgId[d] is the picture for d in 0 to 9.
	 */
	private static int[] ImgId = {R.drawable.ico_0, R.drawable.ico_1, R.drawable.ico_2, R.drawable.ico_3,
									  R.drawable.ico_4, R.drawable.ico_5, R.drawable.ico_6, R.drawable.ico_7,
									  R.drawable.ico_8,  R.drawable.ico_9};
	
	private Context mContext = null;
	
	private TextView tv_GoodsSender = null; // 礼物发送者名字
	
	private GifView propGitView = null;
	
	private ImageView iv_propView = null;
	
	// 数字图标
	private ImageView icon_x = null;
	
	private ImageView icon_hundred = null;
	
	private ImageView icon_ten = null;
	
	private ImageView icon_num = null;
	
	public VideoPlayerGoodsAnimView(Context context) {
		super(context);
	}

	public VideoPlayerGoodsAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoPlayerGoodsAnimView(Context context , AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public VideoPlayerGoodsAnimView(Context context , AttributeSet attrs , int defStyle , int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public void init(Context context)
	{
		initViews(context);
	}
	
	/**
	 * 给Gif图片加载动画监听事件
	 * @param listener
	 */
	public void setOnGifAnimEndListener(GifView.OnGifAnimListener listener)
	{
		// Before init, or when the layout holds no GifView, the listener is dropped without being
		// stored for later.
		if(listener != null && propGitView != null)
		{
			propGitView.setOnGifAnimListener(listener);
		}
	}
	
	private void initViews(Context context)
	{
		mContext = context;
		// These lookups search this view's own children, so the layout content must already be
		// inflated into it.
		tv_GoodsSender = (TextView)findViewById(R.id.tv_goods_sender);
		iv_propView = (ImageView)findViewById(R.id.iv_propview);
		icon_x = (ImageView)findViewById(R.id.icon_x);
		icon_hundred = (ImageView)findViewById(R.id.icon_hundred);
		icon_ten = (ImageView)findViewById(R.id.icon_ten);
		icon_num = (ImageView)findViewById(R.id.icon_num);
		propGitView = findGifView(this);
	}
	
	/**
	 * Depth-first search: each child is tested before its own children, and the first match in
	 * that order is returned; null when no GifView exists anywhere below group.
	 */
	private GifView findGifView(ViewGroup group)
	{
		for(int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			if(child instanceof GifView)
			{
				return (GifView)child;
			}
			if(child instanceof ViewGroup)
			{
				GifView found = findGifView((ViewGroup)child);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
	
	/**
	 * 设置礼物对象，包括礼物图片、发送者以及数量
	 * @param goodsInfo 收到的礼物信息
	 */
	public void setReceivedGoodsInfo(GoodsReceivedInfo goodsInfo)
	{
		if(goodsInfo != null)
		{
			if(iv_propView != null)
			{
				Drawable drawable = GoodsParserUtil.getGoodsPicFromID(goodsInfo.mstrGoodsID);
				iv_propView.setBackground(drawable);	
			}
			
			// The nickname is followed directly by the localized suffix, with no separator added
			// here.
			tv_GoodsSender.setText(goodsInfo.mstrUserCikeNickName + mContext.getResources().getString(R.string.goods_send));
			
			// 设置礼物数量
			if(goodsInfo.mstrGoodsNum != null)
			{
				// A non-numeric string makes Integer.parseInt throw NumberFormatException, which
				// is not caught here.
				int goodsNum = Integer.parseInt(goodsInfo.mstrGoodsNum);
				if(goodsNum > 0 && goodsNum <= 999)
				{
					icon_x.setVisibility(View.VISIBLE);
					// Splits the count into decimal digits; for 305, h = 3, t = (305 - 300) / 10 =
					// 0 and n = 305 - 300 - 0 = 5.
					int h = goodsNum/100;
					int t = (goodsNum - h*100) / 10;
					int n = goodsNum - h*100 - t*10;
					LOGD("0000000","h = " + h + " t = " + t + " n = " + n);
					// Leading zero digits are hidden: with h > 0 all three images show, so 305
					// shows 3, 0 and 5, while 42 hides the hundreds image and shows 4 and 2.
					if(h > 0)
					{
						icon_hundred.setBackgroundResource(ImgId[h]);
						icon_ten.setBackgroundResource(ImgId[t]);
						icon_num.setBackgroundResource(ImgId[n]);
						icon_hundred.setVisibility(View.VISIBLE);
						icon_ten.setVisibility(View.VISIBLE);
						icon_num.setVisibility(View.VISIBLE);
					}
					else
					{
						icon_hundred.setVisibility(View.GONE);
						
						if(t > 0)
						{
							icon_ten.setBackgroundResource(ImgId[t]);
							icon_num.setBackgroundResource(ImgId[n]);
							icon_ten.setVisibility(View.VISIBLE);
							icon_num.setVisibility(View.VISIBLE);
						}
						else
						{
							icon_ten.setVisibility(View.GONE);
							
							if(n > 0)
							{
								icon_num.setBackgroundResource(ImgId[n]);
								icon_num.setVisibility(View.VISIBLE);
							}
							else
							{
								icon_num.setVisibility(View.GONE);
								icon_x.setVisibility(View.GONE);
							}
						}
					}

				}
				else
				{
					icon_x.setVisibility(View.GONE); // 这里最大不支持999(个)超过这个数量就不显示了。
				}
			}
		}
	}
	
	private void LOGD(String tag, String msg)
	{
		LogicLayer.Instance(null).LOGD(tag, msg);
	}
}
