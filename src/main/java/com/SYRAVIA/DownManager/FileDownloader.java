/*
 * Runs one resumable download and reports its state to a DownApkHandler as Message objects whose
 * obj is an AppDownInfo. StartDownload starts a DownloadThread from the byte count already held,
 * and on the first call also starts a ProgressThread1 that polls once per second. The running
 * count is shared between threads, which is why append and update are synchronized. The poller
 * posts type 1 progress; once the count reaches the file size it checks the MD5 of the .dl file,
 * renames it and posts type 2, or posts type 4 on a mismatch. A failed worker is restarted until
 * 40 seconds pass without a progress report.
 */
package com.SYRAVIA.DownManager;

import android.os.Message;

import com.SYRAVIA.common.FileMD5;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloader {
	private DownApkHandler		mDownApkHandler;
	private boolean				stopDownloaded = false;						//指示是否需要停止下载
	/**
	 * Starts at aoInfo.miDownSize, so a new worker resumes from that offset instead of zero.
	 */
	private long				miDownloadedSize = 0;						//已经下载的数据大小
	public long					miFileSize = 0;								//原始文件的长度
	public String           	mstrDownloadUrl;	
	private File             	moSaveFile;
	public File					moFilesavedir;
	private DownloadThread   	moDownThread;
	public AppDownInfo			moDownInfo = new AppDownInfo();
	/**
	 * Set at the first start and at each progress report; the 40000 ms retry window is measured
	 * from it.
	 */
	private long				mlFirstStartTime = 0L;

	/**
	 * Copies the download info, takes the resume offset from it and creates the save directory if
	 * absent; any failure becomes a RuntimeException.
	 */
	public FileDownloader(DownApkHandler aoDownHandler, final AppDownInfo aoInfo, File aoSavedir, long aiFilzile) {
		try{
			mDownApkHandler = aoDownHandler;
			mstrDownloadUrl = aoInfo.mstrDownUrl;
			miDownloadedSize = aoInfo.miDownSize;
			moSaveFile = aoSavedir;
			this.moDownInfo.Copy(aoInfo);
			miFileSize = aiFilzile;


			moFilesavedir = aoSavedir;
			if(!aoSavedir.exists())
				aoSavedir.mkdirs();
		}catch(Exception e){
			print(e.toString());
			throw new RuntimeException("Can't connection this url");
		}
	}

	private boolean isFinish=false;
	/**
	 * Loop that runs until a final state is posted or a stop is requested; it reads moDownThread
	 * on each pass, so a worker replaced by a retry is picked up.
	 */
	class ProgressThread1 extends Thread{

		@Override
		public void run() {
			boolean lbRunthread = true;
			while(lbRunthread && !getStopDownloading()){
				try {							
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}
				if(moDownThread!=null && !moDownThread.isFinished()){
					// Reports only while the worker has not failed (-1), the total size is known
					// and the worker says it is busy.
					if (moDownThread.getDownloadedLength() != -1 && miFileSize > 0 && moDownThread.GetDoing()) {
						// Reset here, so the retry window counts from the latest report.
						mlFirstStartTime = System.currentTimeMillis();
						Message msg =new Message();

						moDownInfo.mAppDownType = 1;
						moDownInfo.miDownSize = miDownloadedSize;
						moDownInfo.miFileSize = miFileSize;
						// Both sizes are cut to thousands of bytes before scaling, e.g. 2500000 of
						// 10000000 gives 2500*100/10000 = 25.
						moDownInfo.miProgress = (int)((moDownInfo.miDownSize/1000) * 100/(miFileSize/1000));

						// A new object is posted, so later writes to moDownInfo do not go to the
						// object the handler received.
						AppDownInfo loDownInfo = new AppDownInfo();
						loDownInfo.Copy(moDownInfo);

						msg.obj = loDownInfo;
						mDownApkHandler.sendMessage(msg);
					}

				}else{
					if((miDownloadedSize >= miFileSize) && miFileSize != 0 && miDownloadedSize != 0){
						moDownInfo.miDownSize = miDownloadedSize; 


						// Data lands in mstrLocalUrl plus .dl and only takes the final name once
						// its MD5 matches.
						String ltrDownTempFile = moDownInfo.mstrLocalUrl+".dl";
						File LoDLFile = new File(ltrDownTempFile);

						try {
							// Cleared before hashing, so an IOException from fileMD5 also ends the
							// loop.
							lbRunthread = false;
							String mstrResult ="";
							mstrResult=FileMD5.Instance().fileMD5(ltrDownTempFile);
							String mstrmd5 = moDownInfo.mstrPakageMD5;

							if(mstrResult.equalsIgnoreCase(mstrmd5)){

								String lstrApk = moDownInfo.mstrLocalUrl;

								String lstrTemp = lstrApk + ".dl";

								File source = new File(lstrTemp);
								File dest = new File(lstrApk);
								source.renameTo(dest);


								moDownInfo.mAppDownType=2;

								AppDownInfo loDownInfo = new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								Message msg =new Message();
								msg.obj = loDownInfo;

								mDownApkHandler.sendMessage(msg);

								long e=System.currentTimeMillis()/1000;																

							}else{
								// Type 4 with miError 1 marks a checksum mismatch; the .dl file
								// keeps its temp name.
								moDownInfo.mAppDownType=4;
								moDownInfo.miError =1;

								AppDownInfo loDownInfo = new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								Message msg =new Message();
								msg.obj = loDownInfo;
								mDownApkHandler.sendMessage(msg);
							}
							lbRunthread = false;

						} catch (IOException e) {
							
						}



					}else if(moDownThread.getDownloadedLength() == -1){

						// Worker failed: e.g. 25 s after the last report a new worker starts from
						// the current offset; at 41 s the error is posted instead.
						if(System.currentTimeMillis() - mlFirstStartTime < 40000){
							try {
								StartDownload(false);
							} catch (Exception e) {
							}
						}else{

							moDownInfo.mAppDownType=4;
							moDownInfo.miError =moDownThread.GetError();
							moDownInfo.miFileSize = miFileSize;
							moDownInfo.miDownSize = miDownloadedSize;

							AppDownInfo loDownInfo = new AppDownInfo();
							loDownInfo.Copy(moDownInfo);

							Message msg =new Message();
							msg.obj = loDownInfo;

							mDownApkHandler.sendMessage(msg);
							lbRunthread = false;

							long e=System.currentTimeMillis()/1000;																
						}
					}
				}
			}
			// On a stop with a partial count, a type 3 copy holding the current count is built.
			if(getStopDownloading()){
				if((miDownloadedSize < miFileSize) && miFileSize != 0
						&& miDownloadedSize != 0){

					AppDownInfo loDownInfo = new AppDownInfo();
					loDownInfo.Copy(moDownInfo);
					loDownInfo.mAppDownType = 3;
					loDownInfo.miDownSize = miDownloadedSize;

					Message msg =new Message();
					msg.obj = loDownInfo;
				}
			}
		}
	}

	//判断是否下载完成
	public boolean isFinished()
	{
		return isFinish; 
	}

	//停止下载
	public void StopDownloading()
	{
		this.stopDownloaded = true;
	}

	//判断是否要求停止下载
	public boolean getStopDownloading()
	{
		return this.stopDownloaded;
	}

	//获得原始文件的长度
	public long getFileSize()
	{
		return miFileSize;
	}

	//累加已下载的数据
	protected synchronized void append(int size) {
		miDownloadedSize += size;
	}

	//更新已下载的位置
	protected synchronized void update(String astrDowmUrl, int pos) {
		miDownloadedSize = pos;
	}

	//开始下载		
	public long StartDownload(boolean abFirst) throws Exception{  
		try 
		{
			String strTime = String.format(" %d", miDownloadedSize);

			moDownThread = new DownloadThread(this, this.moSaveFile, this.miDownloadedSize, 1);
			moDownThread.setPriority(Thread.NORM_PRIORITY+2);
			moDownThread.start();
			isFinish = false;

			Message msg =new Message();

			this.moDownInfo.mAppDownType = 1;
			this.moDownInfo.miFileSize = miFileSize;
			this.moDownInfo.miDownSize = miDownloadedSize;

			if(moDownInfo.miFileSize > 0){
				moDownInfo.miProgress = (int)((int)(this.moDownInfo.miDownSize/1000) * 100/(miFileSize/1000));

				msg.obj = moDownInfo;

				mDownApkHandler.sendMessage(msg);
			}
			

			if(abFirst){
				mlFirstStartTime = System.currentTimeMillis();
				ProgressThread1 lProgressThread = new ProgressThread1();
				lProgressThread.start();
			}
		} 
		catch (Exception e) 
		{
			print(e.toString());
			// Any failure is rethrown as a generic Exception; the cause goes only to print.
			throw new Exception("File downloads error");
		}
		return miDownloadedSize;
	}

	//获取Http响应头字段
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) { 
		Map<String, String> header = new LinkedHashMap<String, String>();
		for(int i=0;;i++){
			String mine = http.getHeaderField(i);
			if (mine == null) break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header; 
	}

	//打印Http头字段
	public static void printResponseHeader(HttpURLConnection http){
		Map<String, String> header = getHttpResponseHeader(http);
		for(Map.Entry<String, String> entry : header.entrySet()){
			// Null keys, such as the status line, print without a colon prefix.
			String key = entry.getKey()!=null ? entry.getKey()+ ":" : "";
			print(key+ entry.getValue());
		}
	}

	private static void print(String msg){
		
	}
}
