package com.dorretia.streaming.base;

import java.io.InputStream;

/**
 * Base of the packetizers: one reads the encoded output of a track from {@link #is} on its own
 * thread between start() and stop(), and hands it on as packets.
 */
public abstract class AbstractPacketizer {

	/** The encoder output the packetizer reads; closing it ends the packetizer's reads. */
	protected InputStream is = null;

	/** Timestamp of the unit being read. */
	protected long ts = 0;

	/**
	 * @param aiTrack the track the packetizer carries
	 */
	public AbstractPacketizer(int aiTrack) {
	}

	/**
	 * Set before start(); the packetizer's thread reads from it until stop().
	 */
	public void setInputStream(InputStream apInputStream) {
		is = apInputStream;
	}

	public abstract void start();

	public abstract void stop();

	/**
	 * Send statistics a packetizer may keep; the RTMP packetizers keep none in it.
	 */
	public static class Statistics {
	}
}
