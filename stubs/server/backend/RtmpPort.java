// Part of the backend stand-in (stubs/server/README.md): the live server's RTMP ingest, on
// loopback. It accepts the pushes of the rtmp stand-in (stubs/native/rtmp.c), which sends FLV-tag
// framed packets (type, 3-byte size, timestamp, stream id, body, 4-byte previous size) with no
// RTMP handshake, a script tag naming the stream first; it counts the bytes and the packets of
// each type that arrive and keeps each named stream's tags.
package backend;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

public class RtmpPort
{
	// tag types: 8 audio, 9 video, 18 script data
	public static final int AUDIO = 8;
	public static final int VIDEO = 9;
	public static final int SCRIPT = 18;

	/** One push of a named stream: the whole tags that came after the name, and whether it is still open. */
	public static class Stream
	{
		public final List<byte[]> tags = Collections.synchronizedList(new ArrayList<byte[]>());
		public volatile boolean open = true;
	}

	/** Told (stream name, true) when a push names its stream and (stream name, false) when that push closes. */
	public volatile BiConsumer<String, Boolean> listener = (n, o) -> {};

	private ServerSocket moSocket;
	private final AtomicLong miBytes = new AtomicLong();
	private final ConcurrentHashMap<Integer, AtomicInteger> moPackets = new ConcurrentHashMap<Integer, AtomicInteger>();
	private final AtomicInteger miOpen = new AtomicInteger();
	private final ConcurrentHashMap<String, Stream> moStreams = new ConcurrentHashMap<String, Stream>();

	/** Listens on loopback; port 0 takes a free one (see getPort). */
	public void start(int aiPort) throws IOException
	{
		moSocket = new ServerSocket();
		moSocket.setReuseAddress(true);
		moSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), aiPort));
		Thread loAccept = new Thread(this::accept, "rtmp-port");
		loAccept.setDaemon(true);
		loAccept.start();
	}

	public int getPort()
	{
		return moSocket.getLocalPort();
	}

	public void stop()
	{
		try
		{
			moSocket.close();
		}
		catch (IOException e)
		{
		}
	}

	/** Bytes received over every push so far. */
	public long getBytes()
	{
		return miBytes.get();
	}

	/** Whole packets of a type (AUDIO, VIDEO) received so far. */
	public int getPackets(int aiType)
	{
		AtomicInteger loCount = moPackets.get(aiType);
		return loCount == null ? 0 : loCount.get();
	}

	/** Pushes whose connection is still open. */
	public int getOpenPushes()
	{
		return miOpen.get();
	}

	/** The last push of a stream (the last part of the URL's path, before "?"), or null. */
	public Stream getStream(String astrName)
	{
		return moStreams.get(astrName);
	}

	private void accept()
	{
		while (!moSocket.isClosed())
		{
			try
			{
				final Socket loPush = moSocket.accept();
				Thread loRead = new Thread(() -> read(loPush), "rtmp-push");
				loRead.setDaemon(true);
				loRead.start();
			}
			catch (IOException e)
			{
			}
		}
	}

	// one push: packets until the client closes (or sends what is not a tag)
	private void read(Socket aoPush)
	{
		miOpen.incrementAndGet();
		String lstrName = null;
		Stream loStream = null;
		try (Socket loPush = aoPush)
		{
			DataInputStream loIn = new DataInputStream(loPush.getInputStream());
			byte[] lpHeader = new byte[11];
			while (true)
			{
				// Unlike an RTMP server, which answers the C0/C1 handshake with S0/S1/S2, reads
				// chunked messages and gets the stream name from a publish command, this loop
				// never writes back and reads whole FLV tags from the first byte.
				loIn.readFully(lpHeader);
				int liType = lpHeader[0] & 0x1F;
				int liSize = (lpHeader[1] & 0xFF) << 16 | (lpHeader[2] & 0xFF) << 8 | (lpHeader[3] & 0xFF);
				byte[] lpTag = Arrays.copyOf(lpHeader, 15 + liSize);
				loIn.readFully(lpTag, 11, liSize + 4);
				int liPrevious = ByteBuffer.wrap(lpTag, 11 + liSize, 4).getInt();
				if (liPrevious != 11 + liSize)
					break;
				miBytes.addAndGet(15 + liSize);
				moPackets.computeIfAbsent(liType, k -> new AtomicInteger()).incrementAndGet();
				if (loStream != null)
					loStream.tags.add(lpTag);
				else if (liType == SCRIPT)
				{
					// the stream's path: "live/<name>?token=..."
					String lstrPath = new String(lpTag, 11, liSize, StandardCharsets.UTF_8).split("\\?")[0];
					lstrName = lstrPath.substring(lstrPath.lastIndexOf('/') + 1);
					loStream = new Stream();
					moStreams.put(lstrName, loStream);
					listener.accept(lstrName, true);
				}
			}
		}
		catch (IOException e)
		{
			// the push ended
		}
		finally
		{
			if (loStream != null)
			{
				loStream.open = false;
				listener.accept(lstrName, false);
			}
			miOpen.decrementAndGet();
		}
	}
}
