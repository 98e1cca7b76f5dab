/*
 * Downloads one file over HTTP on a background thread, resuming from a given byte offset and
 * writing into a .dl file in the owning FileDownloader's save directory. When the downloader does
 * not yet know the size, a first request reads the content length and stores it back on the
 * downloader. A second request with a Range header then fetches the remaining bytes. Progress is
 * reported through downloader.append while the loop polls getStopDownloading. The outcome is left
 * in fields that the owner reads through the getters once isFinished returns true.
 */
package com.SYRAVIA.DownManager;

import com.SYRAVIA.common.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadThread extends Thread
{
	
	private File 								saveFile;
	/**
	 * Byte offset already present in the file; it grows with each written chunk and is set to -1
	 * on any failure.
	 */
	private long 								downloadedLength;
	private  FileDownloader 					downloader;
	private int									miError = 0;
	private String								mstrExceptionInfo = "";
	/**
	 * HTTP status of the range request; stays 0 if that request was never answered.
	 */
	private int									miNetRet = 0;
	private long 								mlBegin = 0;
	private long 								mlEnd =  0;
	/**
	 * Start time in whole seconds since the epoch.
	 */
	private long 								mlBeginTime = 0;
	
	/**
	 * Set on both success and failure, so callers must check GetError or getDownloadedLength to
	 * tell the two apart.
	 */
	private boolean 							finished = false;
	private boolean								mbDoing = false;
	
	public DownloadThread(FileDownloader downloader, File saveFile, long downloadedLength, int threadId) 
	{
		this.saveFile = saveFile;
		this.downloader = downloader;
		this.downloadedLength = downloadedLength;
		
	}

	public void run() 
	{
			
		try {
			mlBeginTime = System.currentTimeMillis()/1000;
			
			// Unknown size: query the server for the content length first
			if ( downloader.miFileSize <= 0  )
			{
			
	            DefaultHttpClient httpClient0 = new DefaultHttpClient();
	            httpClient0.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); //超时设置
	            httpClient0.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);//读取超时
	            HttpGet httpget = new HttpGet(downloader.mstrDownloadUrl);
				httpget.setHeader("User-Agent","android dorretia");
				httpget.setHeader("accept","*/*");  
				httpget.setHeader("accept-language", "zh-CN");  
				httpget.setHeader("accept-encoding", "utf-8, deflate"); 

				HttpResponse response = httpClient0.execute(httpget);
				int res = response.getStatusLine().getStatusCode();
				// Any status other than 200 or 206 aborts, but the catch below recomputes miError
				// from the exception text and free space, replacing the value set here.
				if ( res != HttpStatus.SC_OK && res != HttpStatus.SC_PARTIAL_CONTENT  )
				{
					httpClient0.getConnectionManager().shutdown();
					downloadedLength = -1;
					miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
					throw new RuntimeException("Unkown file size ");
				}
				HttpEntity entity = response.getEntity();
				if (entity != null) 
				{
					// getContentLength is negative when the server sends no length, so miFileSize
					// can still be non-positive after this probe.
					downloader.miFileSize = entity.getContentLength();
				}
				httpClient0.getConnectionManager().shutdown();
			
				
				
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); //超时设置
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);//读取超时
			
			HttpGet httpget = new HttpGet(downloader.mstrDownloadUrl);
			
			httpget.setHeader("User-Agent","Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1535.3 Safari/537.36");
			
			httpget.setHeader("accept","*/*");  
			httpget.setHeader("accept-language", "zh-CN");  
			httpget.setHeader("accept-encoding", "utf-8, deflate"); 

			// Resume from the already downloaded position
			String sProperty=String.format("bytes=%d-%d",downloadedLength,downloader.miFileSize);
			httpget.addHeader("Range", sProperty);
	
			HttpResponse response = httpClient.execute(httpget);
			int res = response.getStatusLine().getStatusCode();
			miNetRet = res;
			if ( res != HttpStatus.SC_OK && res != HttpStatus.SC_PARTIAL_CONTENT  )
			{
				downloadedLength = -1;
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
				throw new RuntimeException("Unkown file size ");
			}
			HttpEntity entity = response.getEntity();
			InputStream inStream = null;
			if (entity != null) {
				inStream = entity.getContent();
			}
			// Server ignored the range and sent the whole file: drop the bytes already saved
			if ( res == HttpStatus.SC_OK && downloadedLength > 0 && inStream != null )
			{
				long toSkip = downloadedLength;
				// skip may return 0 before the end, so a single read decides: -1 means the stream
				// ended, otherwise one byte was consumed.
				while ( toSkip > 0 )
				{
					long skipped = inStream.skip(toSkip);
					if ( skipped <= 0 )
					{
						if ( inStream.read() == -1 )
							break;
						skipped = 1;
					}
					toSkip -= skipped;
				}
			}
			long startPos = downloadedLength;
		
			// Index of the last byte, for example 4999 for a 5000-byte file.
			long endPos = downloader.miFileSize-1;
			mlBegin = downloadedLength;
			mlEnd = downloader.miFileSize-1;
			String filename = "";
			// Only type 1 uses the URL-derived name; for any other type the file is named just
			// ".dl".
			if ( downloader.moDownInfo.miAPKType == 1 )
				filename = FileUtil.GetFileNameByUrl(downloader.mstrDownloadUrl);
			
			filename = filename + ".dl";
			
			saveFile = new File( downloader.moFilesavedir, filename );
			saveFile.setReadable( true );
			saveFile.setWritable( true );
			saveFile.setExecutable( true );
			RandomAccessFile randOut = new RandomAccessFile(saveFile,  "rw");
			// Presizing the file lets the second handle seek to startPos and write in place; this
			// is skipped when the size is still unknown.
			if(downloader.miFileSize>0) 
				randOut.setLength(downloader.miFileSize);
			randOut.close();

			byte[] buffer = new byte[1024];  
			RandomAccessFile threadFile = new RandomAccessFile(saveFile, "rw");
			threadFile.seek(startPos);
			// The loop ends at end of stream or on a stop request; after a stop, downloadedLength
			// keeps the partial offset for a later resume.
			while (!downloader.getStopDownloading()) //未停止下载时持续读取
			{                                 
				int offset = inStream.read(buffer, 0, buffer.length);  
				if (offset == -1)
					break;  
				threadFile.write(buffer, 0, offset);  
				downloadedLength = downloadedLength + offset;  
				mbDoing = true;
				downloader.append(offset); 
				
			}
		    threadFile.close();
		    inStream.close();
		    httpClient.getConnectionManager().shutdown();
		    
		    finished = true;                                                     
			
			
		}
		catch( Exception e)
		{
			// The lowercased text is kept for GetExceptionInfo and matched against "no space"
			// below.
			String lstr = e.toString().toLowerCase();
			downloadedLength = -1;
			finished = true;
			mstrExceptionInfo = lstr;
			
			boolean lbExternalFull = false;;
			boolean lbInternalFull = false;;
			if ( FileUtil.externalMemoryAvailable() )
			{
				if (  FileUtil.getAvailableExternalMemorySize() < 5 )//空间小于5M认为磁盘空间已满
					lbExternalFull = true;
			}
			if (  FileUtil.getAvailableInternalMemorySize() < 5 )//空间小于5M认为磁盘空间已满
				lbInternalFull = true;
			// A "no space" message or a nearly full external store marks the failure as disk full;
			// every other failure, including the HTTP status errors above, counts as a network
			// error.
			if ( lstr.indexOf("no space") >= 0 || lbExternalFull )
				miError = AppDownInfo.DOWN_ERROR_TYPE_FULL;
			else
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
		}
	}
	
	public boolean isFinished() 
	{
		return finished;
	}

	public int GetError()
	{
		return miError;
	}
	public long getDownloadedLength() 
	{
		return downloadedLength;
	}
	public boolean GetDoing()
	{
		return mbDoing;
	}
	public long getBeginTime()
	{
		return mlBeginTime;
	}
	public long getBeginPos()
	{
		return mlBegin;
	}
	public long getEndPos()
	{
		return mlEnd;
	}
	public String GetExceptionInfo()
	{
		return mstrExceptionInfo;
	}
	public int GetNetRet()
	{
		return miNetRet;
	}
}
