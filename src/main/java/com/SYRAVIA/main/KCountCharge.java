/*
 * Shows up to six recharge tiers as buttons and lets the user pay for the chosen tier through a
 * bottom popup that offers a ZifubaoPay or a WXPay request. onCreate loads the layout and calls
 * InitView. InitView wires the listeners, reads the "name" and "kcount" extras from the launching
 * intent, and asks DSManager for recharge info with this activity as the callback. When OnCallBack
 * delivers that info, setOnItemSelected fills in the tier buttons and stores the chosen tier's
 * price in m_nChargeItem. The payment handlers read that price. Until the info arrives, the
 * buttons and price text keep whatever the layout defines.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSRechargeInfoResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;

import java.util.ArrayList;

public class KCountCharge extends SwipeBackActivity
	implements IDSCallBack
{
	private SwipeInit m_swipeInit;
	
	/**
	 * Price of the selected tier, copied from mfCNYPrice. It stays 0 until recharge info has
	 * arrived, so a payment tapped before then sends "0".
	 */
	public double m_nChargeItem;
	public String m_strCKName;
	public String m_strKCount;
	
	public TextView m_textK;
	
	CKKJPopupWindow m_menuWindow;
	DSRechargeInfoResult m_chargeResult;
	
	/**
	 * Tier button ids in index order. Index i here pairs with entry i of moRechargerList and with
	 * the index used in theListenerChargeItem.
	 */
	ArrayList<Integer> m_listArrayItem = new ArrayList<Integer>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        	super.onCreate(savedInstanceState);
        	// The content view must be set before InitView, because every findViewById there
        	// depends on this layout.
        	setContentView(R.layout.k_count_charge);
        	
        	InitView();
        	
        	m_swipeInit = new SwipeInit(this ,getSwipeBackLayout());
        	m_swipeInit.InitSwipe();
    }
    
    @Override
    protected void onDestroy()
    {
    		super.onDestroy();
    }
    
    public void InitView()
    {
    		View.OnClickListener itemsOnClick = new View.OnClickListener()
    		{
    			public void onClick(View v) 
    			{
    				// Every case only breaks, so this shared listener just closes the popup. The
    				// payment and cancel rows get their own listeners below.
    				m_menuWindow.dismiss();
    				switch (v.getId()) 
    				{
    				case R.id.text_zhifubao_charge:
    					break;
                	case R.id.text_weixin_charge:
                		break;
    				default:
    					break;
    				}
    			}
    		};
    		
    		m_menuWindow = new CKKJPopupWindow(this , itemsOnClick ,R.layout.pop_k_charge);
    		m_menuWindow.setFocusable(true);
    		m_menuWindow.setOutsideTouchable(true);
    		m_menuWindow.GetMenuView().setOnClickListener(itemsOnClick);
    		m_menuWindow.setAnimationStyle(R.style.AnimBottom_1);
    		
    		// Each null check lets the popup layout leave out that row without a crash.
    		if(m_menuWindow.GetMenuView().findViewById(R.id.text_zhifubao_charge) != null)
    		{
    			m_menuWindow.GetMenuView().findViewById(R.id.text_zhifubao_charge).setOnClickListener(new View.OnClickListener()
    	    		{
    					@Override
    					public void onClick(View v)
    					{
    						// The price is sent in hundredths as a string, for example 12.5
    						// becomes "1250". The int cast drops any fraction that remains.
    						LogicLayer.Instance(null).GetCKKMain().ZifubaoPay("" + (int)(m_nChargeItem * 100));
    						m_menuWindow.dismiss();
    					}
    	    		});
    		}
    		
    		if(m_menuWindow.GetMenuView().findViewById(R.id.text_weixin_charge) != null)
    		{
    			m_menuWindow.GetMenuView().findViewById(R.id.text_weixin_charge).setOnClickListener(new View.OnClickListener()
    	    		{
    					@Override
    					public void onClick(View v)
    					{
    						LogicLayer.Instance(null).GetCKKMain().WXPay("" + (int)(m_nChargeItem * 100));
    						m_menuWindow.dismiss();
    					}
    	    		});
    		}
    		
    		if(m_menuWindow.GetMenuView().findViewById(R.id.text_cancle) != null)
    		{
    			m_menuWindow.GetMenuView().findViewById(R.id.text_cancle).setOnClickListener(new View.OnClickListener()
        		{
    				@Override
    				public void onClick(View v)
    				{
    					m_menuWindow.dismiss();
    				}
        		});
    		}
    		
    		View.OnClickListener theListenerCharge = new View.OnClickListener() 
        	{
    			public void onClick(View v)
    			{
    				Log.d("", "");
    				
    				// Anchors the popup at the bottom centre of frame_main. The y offset of
    				// GetNavigationHeight lifts it by that many pixels from the bottom edge.
    				m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance(null).GetNavigationHeight());
    			}
        	};
        	
        	findViewById(R.id.btn_charge_now).setOnClickListener(theListenerCharge);
    	
    		
    		//init click chargeKey item listener
    		View.OnClickListener theListenerChargeItem = new View.OnClickListener() 
    		{
    			public void onClick(View v) 
    			{
    				// Maps each button id to its position 0–5, matching the order of
    				// m_listArrayItem.
    				switch(v.getId())
    		        {
    		        case R.id.charge_key_item_0:
    		        		setOnItemSelected(0);
    		        		break;
    	        	case R.id.charge_key_item_1:
    	        			setOnItemSelected(1);
	        				break;
    	        	case R.id.charge_key_item_2:
    	        			setOnItemSelected(2);
	        				break;
    	        	case R.id.charge_key_item_3:
    	        			setOnItemSelected(3);
	        				break;
    	        	case R.id.charge_key_item_4:
    	        			setOnItemSelected(4);
	        				break;
    	        	case R.id.charge_key_item_5:
    	        			setOnItemSelected(5);
    	        			break;
    		        }
    			}
    		};
    		LinearLayout lineCharge = (LinearLayout)findViewById(R.id.line_charge_group);
    		lineCharge.findViewById(R.id.charge_key_item_0).setOnClickListener(theListenerChargeItem);
    		lineCharge.findViewById(R.id.charge_key_item_1).setOnClickListener(theListenerChargeItem);
    		lineCharge.findViewById(R.id.charge_key_item_2).setOnClickListener(theListenerChargeItem);
    		lineCharge.findViewById(R.id.charge_key_item_3).setOnClickListener(theListenerChargeItem);
    		lineCharge.findViewById(R.id.charge_key_item_4).setOnClickListener(theListenerChargeItem);
    		lineCharge.findViewById(R.id.charge_key_item_5).setOnClickListener(theListenerChargeItem);
    		
    		// Order matters: setOnItemSelected pairs position i of this list with tier i of the
    		// recharge list.
    		m_listArrayItem.add(R.id.charge_key_item_0);
    		m_listArrayItem.add(R.id.charge_key_item_1);
    		m_listArrayItem.add(R.id.charge_key_item_2);
    		m_listArrayItem.add(R.id.charge_key_item_3);
    		m_listArrayItem.add(R.id.charge_key_item_4);
    		m_listArrayItem.add(R.id.charge_key_item_5);
    		
    		// No recharge info exists yet, so this call changes nothing. The first real selection
    		// happens in OnCallBack.
    		setOnItemSelected(0);
    		
    		// This activity is passed as the IDSCallBack, and the result arrives in OnCallBack as
    		// E_DS_RECHAGERINFO.
    		DSManager.Instance().GetRechargeInfo(this);
    		
    		Intent intent = getIntent();
    		m_strCKName = intent.getStringExtra("name");
    		m_strKCount = intent.getStringExtra("kcount");
    		
    		((TextView)findViewById(R.id.text_temp2)).setText(m_strCKName);
    		m_textK = ((TextView)findViewById(R.id.text_temp4));
    		// m_textK must be assigned on the line above before setKCount runs, or setText would
    		// hit a null field.
    		setKCount(m_strKCount);
    		
    		View.OnClickListener theBackListener = new View.OnClickListener()
        	{
        		public void onClick(View v)
        		{
        			finish();
        		}
        	};
    		
    		// Both back views close the activity the same way.
    		findViewById(R.id.img_back).setOnClickListener(theBackListener);
    		findViewById(R.id.img_back_temp).setOnClickListener(theBackListener);
    }
    
    public void setKCount(String strKCount)
    {
    		m_textK.setText(strKCount);
    }
    
    /**
     * Highlights by view id rather than by index. The button whose id equals nID gets gold text
     * and the selected background, and every other listed button is reset to black.
     */
    public void setOnItemSelected_2(int nID)
    {
    		for(int i = 0; i < m_listArrayItem.size(); i++)
    		{
    			Button theBtn = (Button)findViewById(m_listArrayItem.get(i).intValue());
    			
    			if(m_listArrayItem.get(i).intValue() == nID)
    			{
    				theBtn.setTextColor(0xffffd700);
    				theBtn.setBackgroundResource(R.drawable.charge_item_selected_back);
    			}
    			else
    			{
    				theBtn.setTextColor(0xff000000);
    				theBtn.setBackgroundResource(R.drawable.charge_item_un_selected_back);
    			}
    		}
    }
    
    /**
     * Does nothing while the recharge result is missing or empty. Otherwise it labels min(recharge
     * list size, 6) buttons, so a 4-entry list fills buttons 0–3 and leaves 4 and 5 as they were.
     * nIndex must be below the recharge list size, or the get call throws.
     */
    public void setOnItemSelected(int nIndex)
    {
    		if((m_chargeResult != null) && (m_chargeResult.moRechargerList.size() > 0))
    		{
    			int nMaxSize = 0;
    		
    			if(m_chargeResult.moRechargerList.size() < m_listArrayItem.size()) nMaxSize = m_chargeResult.moRechargerList.size();
    			else nMaxSize = m_listArrayItem.size();
    		
    			for(int i = 0; i < nMaxSize; i++)
    			{
    				Button theBtn = (Button)findViewById(m_listArrayItem.get(i).intValue());
    			
    				// The label is the tier's miMinRechargePrice followed by the k_icon string.
    				theBtn.setText(m_chargeResult.moRechargerList.get(i).miMinRechargePrice + " " + this.getResources().getString(R.string.k_icon));
    				theBtn.setVisibility(View.VISIBLE);
    			
    				// Reads tier nIndex, not tier i, so the price field always shows the selected
    				// tier whichever button the loop is on.
    				m_nChargeItem = m_chargeResult.moRechargerList.get(nIndex).mfCNYPrice;
    				((TextView)findViewById(R.id.text_price)).setText("" + m_nChargeItem);
    			
    				// Only the button at nIndex is highlighted; the rest are reset, so a single
    				// selection holds across repeated calls.
    				if(nIndex == i)
    				{
    					theBtn.setTextColor(0xffffd700);
    					theBtn.setBackgroundResource(R.drawable.charge_item_selected_back);
    				}
    				else
    				{
    					theBtn.setTextColor(0xff000000);
    					theBtn.setBackgroundResource(R.drawable.charge_item_un_selected_back);
    				}
    			}
    		}
    }
    
    @Override
    protected void onResume() 
    {
    		super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    		super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void initItemInfo()
    {
    }
    
    @Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
	{
		switch (aiType)
		{
		case E_DS_RECHAGERINFO:
		{
			// Assumes a DSRechargeInfoResult is delivered for this type. Storing it first lets
			// setOnItemSelected pass its null check and fill the buttons with tier 0 selected.
			m_chargeResult = (DSRechargeInfoResult)aoResult;
			setOnItemSelected(0);
		}
			break;
		default:
			break;
		}
	}
}
