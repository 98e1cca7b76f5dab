/*
 * Runs a download off the caller's thread: builds a FileDownloader saving into DSManager local
 * path 1 and starts it only when miAPKType is 1, dropping any start failure.
 */
package com.SYRAVIA.DownManager;

import com.SYRAVIA.DSManager.DSManager;

import java.io.File;

public class StartTread extends Thread{

	public AppDownInfo moDownInfo = new AppDownInfo();
	public DownApkHandler mDownApkHandler;

	public StartTread(final AppDownInfo aoDownInfo ,DownApkHandler aHandler){
		moDownInfo.Copy(aoDownInfo);
		mDownApkHandler =aHandler;
	}

	public void run(){
		File 		saveDir 	= new File(DSManager.Instance().GetLocalPath(1));

		FileDownloader lDownLoader =new FileDownloader(mDownApkHandler,moDownInfo, saveDir, moDownInfo.miFileSize);
		if(moDownInfo.miAPKType == 1){
			try{
				lDownLoader.StartDownload(true);
			}
			catch (Exception ee) 
			{
				
			}
		}
	}
}
