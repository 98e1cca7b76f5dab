/*
 * Wraps a shared native encode instance as either a video or an audio encoder, with a pool of
 * native buffers indexed from zero. Start fills the pool and marks every index free.
 * dequeueInputBuffer takes a free index and queueInputBuffer appends it to the filled list.
 * DealOneFrame takes the oldest filled index and posts it to the owning FFMpegEncdoer, and
 * DealOneFrameResult returns the index to the free set. Start must run first, since the free set
 * starts empty.
 */
package com.dorretia.librtmp.FFMpeg;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FFEncoder {

	int miType = 1;
	ByteBuffer [] mpDataBuff = null;
	HashSet<Integer> mpInputSet = new HashSet<>();
	List<Integer> mpOutBufferList = new ArrayList<>();

	FFMpegEncdoer  mpFFMpegEncoder = null;
	protected FFMpegEncodeInstance mpMpegEncode;

	FFEncoder(FFMpegEncdoer apEncode, FFMpegEncodeInstance apMpegEncode, int aiType){
		mpMpegEncode = apMpegEncode;
		mpFFMpegEncoder = apEncode;
		miType = aiType;
	}

	public int configVideo(int aiInputWidth,int aiInputHeight,int aiOutWidth,int aiOutHeight,int aiFPS){
		miType = FFMpegEncodeInstance.DEF_VIDEO;
		return mpMpegEncode.VideoInit(aiInputWidth, aiInputHeight, aiOutWidth, aiOutHeight, aiFPS);
	}

	public int configAudio(int aiBitRate,int aChannels, int aSampleRate){
		miType = FFMpegEncodeInstance.DEF_AUDIO;
		return mpMpegEncode.AudioInit(aiBitRate, aChannels, aSampleRate);
	}

	public int Start(){

		// The pool size and the buffers come from native code for miType, as set by the
		// constructor or by configVideo/configAudio.
		int liLen = mpMpegEncode.GetBufferListSize(miType);
		mpDataBuff = new ByteBuffer[liLen];
		for(int i = 0; i < liLen; ++i){
			mpDataBuff[i] = mpMpegEncode.NewOneBuffer(i, miType);
			mpInputSet.add(i);
		}

		return 0;
	}

	public int GetOneFrameSize(){
		return mpMpegEncode.GetOneFrameSize(miType);
	}

	public ByteBuffer[] getInputBuffers() {

		// Null until Start has run.
		return mpDataBuff;
	}

	public ByteBuffer[] getOutputBuffers() {

		return mpDataBuff;
	}

	public int dequeueInputBuffer(long timeoutUs) {
		int liRet = -1;
		synchronized (mpInputSet) {
			if (!mpInputSet.isEmpty()) {

				// HashSet order is unspecified, so any free index may come back; -1 is returned at
				// once when none is free, without waiting.
				Iterator<Integer> it = mpInputSet.iterator();
				if (it.hasNext()) {
					liRet = it.next();
					mpInputSet.remove(liRet);
				}
			}
			return liRet;
		}

	}

	public void queueInputBuffer(int index,
	                             int offset, int size, long presentationTimeUs, int flags) {

		synchronized (mpOutBufferList) {
			// Only the index is kept; the other arguments are not used.
			mpOutBufferList.add(index);

		}
	}

	public void DealOneFrameResult(int aiIndex){

		synchronized (mpInputSet) {
			mpInputSet.add(aiIndex);
		}
	}

	public int DealOneFrame(int aiTimeSpan){

		int liIndex = -1;

		synchronized (mpOutBufferList) {
			if (mpOutBufferList.isEmpty()){
				return -1;
			}

			// Taking index 0 keeps the order FIFO; the hand-off below runs after the lock is
			// released.
			liIndex = mpOutBufferList.get(0);
			mpOutBufferList.remove(0);
		}

		mpFFMpegEncoder.DealOneFrame(miType, liIndex, aiTimeSpan);
		return 0;
	}
}
