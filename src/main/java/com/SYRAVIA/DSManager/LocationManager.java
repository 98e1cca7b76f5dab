/*
 * Keeps the device's latest latitude, longitude and address in a process-wide singleton fed by the
 * location SDK's LocationClient. Init stores the Context, creates the client, registers the inner
 * listener and calls Start, so Start and UnInit need Init to have run first. The listener
 * overwrites the three shared fields whenever a fix carries a non-empty address, and
 * GetPositionJson and GetAddress read them. Before any such fix they return [0.0,0.0] and #.
 */
package com.SYRAVIA.DSManager;

import android.content.Context;
import android.os.Vibrator;

import com.SYRAVIA.common.QSLog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {
	private static LocationManager instance=null;
	public Context moContext;
	public LocationClient mLocationClient;//定义baidusdk类 
	public CKLocationListener mCKLocationListener;//定义自己的定位值监听器   
	public Vibrator mVibrator;//震动   
	public double mdLatitude=0.0;  
	public double mdLontitude=0.0;   
	public String mstrAddr="#";
	
	public static synchronized LocationManager Instance() {
		if(instance==null)
		{
			instance=new LocationManager();
		}
    	return instance;
    }	
	public void Init(Context aoContext)
	{
		moContext=aoContext;
		mLocationClient=new LocationClient(moContext.getApplicationContext());   
		mCKLocationListener = new CKLocationListener();   
		mLocationClient.registerLocationListener(mCKLocationListener);  
		mVibrator =(Vibrator)aoContext.getSystemService(Context.VIBRATOR_SERVICE);  
		Start();
	}
	public void UnInit()
	{
		mLocationClient.stop();
	}
	public void Start()
	{
		// Stopping first lets a repeat call restart the client with these options.
		mLocationClient.stop();
		LocationClientOption option = new LocationClientOption();  
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式   
		option.setCoorType("gcj02");//设置坐标类型为gcj02   
		// 3000*1000 = 3,000,000 ms, that is one request every 50 minutes.
		option.setScanSpan(3000*1000);//设置发起定位请求的间隔时间为3000*1000ms   
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);  
		mLocationClient.start();	
	}
	public class CKLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location==null)
				return;
			String lstrAddRess=location.getAddrStr();
			String lstrCity=location.getCity();
			String lstrStreet=location.getStreet();
			String lstrDistrict=location.getDistrict();
			location.getProvince();
			location.getFloor();
			
			QSLog.d("CKLocationListener1",lstrCity+lstrDistrict+lstrStreet);
			// Fixes without an address are dropped after the first log line, so the coordinates
			// never change without the address changing too.
			if(lstrAddRess==null || lstrAddRess.equalsIgnoreCase(""))
				return;
			QSLog.d("CKLocationListener",lstrCity+lstrDistrict+lstrStreet);
			mdLatitude=location.getLatitude();   //获取纬度信息   
			mdLontitude=location.getLongitude();//获取经度信息   
			mstrAddr=lstrCity+lstrDistrict+lstrStreet;
		}
	}
	public String GetPositionJson()
	{
		String lstrLatitude=String.valueOf(mdLatitude);
		String lstrLontitude=String.valueOf(mdLontitude);
		// For example, latitude 31.2 and longitude 121.5 give [31.2,121.5].
		String laReturnValue=String.format("[%s,%s]", lstrLatitude,lstrLontitude);
		return laReturnValue;
	}
	public String GetAddress()
	{
		return mstrAddr;
	}
}
