package com.dorretia.streaming;

import java.io.IOException;

/**
 * A stream that can be configured, started and stopped.
 */
public interface Stream {

	/** 
	 * Starts the stream.
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public void start() throws IllegalStateException, IOException;
	
	/** 
	 * Stops the stream.
	 */	
	public void stop();
	
	/**
	 * Configures the stream.
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void configure() throws IllegalStateException, IOException;

	/** 
	 * Sets the Time To Live of the UDP packets.
	 * @param ttl The time to live
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public void setTimeToLive(int ttl) throws IOException;
	
	/**
	 * Returns the bit rate.
	 */
	public long getBitrate();

	/**
	 * Returns the SSRC of the stream.
	 * @return the SSRC
	 */
	public int getSSRC();
	
	/**
	 * Returns the state of the stream.
	 * @return A boolean indicating if the stream is streaming
	 */
	public boolean isStreaming();
	
}
