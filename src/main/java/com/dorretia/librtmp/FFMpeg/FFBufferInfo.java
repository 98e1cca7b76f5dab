/*
 * Holds one encoded buffer's size, presentation time in microseconds and output index; set
 * overwrites all three.
 */
package com.dorretia.librtmp.FFMpeg;

public class FFBufferInfo {
	public int size;
	public long presentationTimeUs;
	public int miOutputIndex;
	public void set(int newSize, long newTimeUs, int aiOutputIndex) {
		size = newSize;
		presentationTimeUs = newTimeUs;
		miOutputIndex = aiOutputIndex;
	}
}
