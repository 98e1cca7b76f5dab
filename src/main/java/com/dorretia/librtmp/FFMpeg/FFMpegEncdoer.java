/*
 * Owns one native encode instance shared by a video and an audio FFEncoder, and runs native start
 * and encode calls on a dedicated HandlerThread. TransStart connects to mstrUrl on that thread, so
 * SetUrl must come first. Encoders call DealOneFrame, which posts a job that encodes the indexed
 * buffer only once connected and then returns the index to its encoder's free set.
 */
package com.dorretia.librtmp.FFMpeg;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.Semaphore;

public class FFMpegEncdoer {

	private Handler mHandler;
	private int MAX_BUFF_SIZE=120;
	protected String mstrUrl;
	private boolean mbIsConnect = false;

	protected LibFFMpegEncode mpLibFFMpegEncode;
	protected FFMpegEncodeInstance mpMpegEncode;
	protected FFEncoder mpVideoEncode;
	protected FFEncoder mpAudioEncode;

	public FFMpegEncdoer(LibFFMpegEncode apLibFFMpeg){
		mbIsConnect = false;
		mpLibFFMpegEncode = apLibFFMpeg;
		mpMpegEncode = new FFMpegEncodeInstance(mpLibFFMpegEncode);
		mpVideoEncode = new FFEncoder(this,mpMpegEncode,FFMpegEncodeInstance.DEF_VIDEO);
		mpAudioEncode = new FFEncoder(this,mpMpegEncode,FFMpegEncodeInstance.DEF_AUDIO);

		// The semaphore starts at zero, so the constructor blocks until onLooperPrepared has set
		// mHandler; without this a post could hit a null handler.
		final Semaphore signal = new Semaphore(0);
		HandlerThread h = new HandlerThread("FFMpegEncode") {
			@Override protected void onLooperPrepared() {
				FFMpegEncdoer.this.mHandler = new Handler();
				signal.release();
			}
		};
		h.start();
		signal.acquireUninterruptibly();
	}

    public void SetUrl(String aUrl){
        mstrUrl = aUrl;
    }
	
	public FFEncoder GetVideoEncoder(){
		return mpVideoEncode;
	}

	public FFEncoder GetAudioEncoder(){
		return mpAudioEncode;
	}

	public int DealOneFrame(int aiType, int aiIndex, int aiTimeSpan ){

		DealOneFrame lpJob = new DealOneFrame();
		lpJob.miIndex = aiIndex;
		lpJob.miTimeSpan = aiTimeSpan;
		lpJob.miType = aiType;
		// Jobs run in posting order on the handler thread, after any earlier TransStart job.
		mHandler.post(lpJob);
		
		return 0;

	}
	
	public void TransStart(){
		mHandler.post( new Runnable() {
			@Override
			public void run() {

				if ( mpMpegEncode.Start(mstrUrl) == 0 ){
					// Written and read only on the handler thread; jobs posted before TransStart
					// run first and are skipped.
					mbIsConnect = true;
				}
			}
		} );
	}

	class DealOneFrame implements Runnable{
		public int miType;
		public int miIndex;
		public int miTimeSpan;
		public FFMpegEncdoer mpThis;
		@Override
		public void run() {
			// Millisecond start time for the per-frame encode duration logged below.
			long liStart = System.nanoTime()/1000000;
			// When not connected the frame is skipped and the buffer is given back to the free set.
			if ( true == mbIsConnect ) {
				if (miType == FFMpegEncodeInstance.DEF_VIDEO) {
					mpMpegEncode.VideoEncode(miIndex, miTimeSpan);
					Log.d("","use Video "+((System.nanoTime()/1000000) - liStart));
					mpVideoEncode.DealOneFrameResult(miIndex);
				} else {

					mpMpegEncode.AudioEncode(miIndex, miTimeSpan);
					Log.d("","use Audio "+((System.nanoTime()/1000000) - liStart));
					mpAudioEncode.DealOneFrameResult(miIndex);
				}
			} else if (miType == FFMpegEncodeInstance.DEF_VIDEO) {
				mpVideoEncode.DealOneFrameResult(miIndex);
			} else {
				mpAudioEncode.DealOneFrameResult(miIndex);
			}
		}
	}


}
