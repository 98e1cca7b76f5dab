// Part of the backend stand-in (stubs/server/README.md): the long-link TCP server that the app's
// TcpMananger talks to through TcpSocket (stubs/native/ckkj_tcpsocket.c). One message per line.
// A link says whose it is with a "heartbeat" ({"s":"0","d":"<user id>","command":"heartbeat",
// "userdata":"<video id>"}), answered with a "heartbeat"; push() sends the notify_* commands to the
// links of a user, or to every link.
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LongLink
{
	final BackendServer server;
	private final ServerSocket moSocket;
	// each open link and the user its last heartbeat named ("" until then)
	private final Map<Socket, String> moLinks = new ConcurrentHashMap<Socket, String>();

	LongLink(BackendServer aoServer, int aiPort) throws IOException
	{
		server = aoServer;
		moSocket = new ServerSocket();
		moSocket.setReuseAddress(true);
		moSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), aiPort));
		Thread loAccept = new Thread(this::accept, "long-link");
		loAccept.setDaemon(true);
		loAccept.start();
	}

	public int getPort()
	{
		return moSocket.getLocalPort();
	}

	// stops taking links (the open ones end when their client goes)
	void stop()
	{
		try
		{
			moSocket.close();
		}
		catch (IOException e)
		{
		}
	}

	/** Whether a heartbeat of this user has come over a link that is still open. */
	public boolean isLinked(String astrUser)
	{
		return moLinks.containsValue(astrUser);
	}

	/** Sends one command with its data to the links of astrUser (null: every link). */
	public void push(String astrUser, String astrCommand, Object aoData)
	{
		for (Map.Entry<Socket, String> loLink : moLinks.entrySet())
		{
			if (astrUser == null || astrUser.equals(loLink.getValue()))
				send(loLink.getKey(), astrCommand, "", aoData);
		}
	}

	/** Sends one command with its data to every link but those of astrUser (who has the call's own reply). */
	public void pushExcept(String astrUser, String astrCommand, Object aoData)
	{
		for (Map.Entry<Socket, String> loLink : moLinks.entrySet())
		{
			if (!astrUser.equals(loLink.getValue()))
				send(loLink.getKey(), astrCommand, "", aoData);
		}
	}

	private void accept()
	{
		while (!moSocket.isClosed())
		{
			try
			{
				Socket loLink = moSocket.accept();
				moLinks.put(loLink, "");
				Thread loRead = new Thread(() -> read(loLink), "long-link-read");
				loRead.setDaemon(true);
				loRead.start();
			}
			catch (IOException e)
			{
			}
		}
	}

	private void read(Socket aoLink)
	{
		try
		{
			BufferedReader loIn = new BufferedReader(new InputStreamReader(aoLink.getInputStream(), StandardCharsets.UTF_8));
			String lstrLine;
			while ((lstrLine = loIn.readLine()) != null)
			{
				if (!"heartbeat".equals(field(lstrLine, "command")))
					continue;
				moLinks.put(aoLink, field(lstrLine, "d"));
				Map<String, Object> loData = new LinkedHashMap<String, Object>();
				loData.put("videoid", field(lstrLine, "userdata"));
				loData.put("command", 0);
				send(aoLink, "heartbeat", field(lstrLine, "userdata"), loData);
			}
		}
		catch (IOException e)
		{
		}
		moLinks.remove(aoLink);
		try
		{
			aoLink.close();
		}
		catch (IOException e)
		{
		}
	}

	// a string field of the client's message (TcpMananger.SendData writes them unescaped)
	private static String field(String astrLine, String astrName)
	{
		Matcher loMatch = Pattern.compile("\"" + astrName + "\"\\s*:\\s*\"([^\"]*)\"").matcher(astrLine);
		return loMatch.find() ? loMatch.group(1) : "";
	}

	// the reply envelope of the HTTP calls with the command and userdata beside "s" and "d"
	private void send(Socket aoLink, String astrCommand, String astrUserData, Object aoData)
	{
		try
		{
			String lstrEnvelope = server.envelope(1, aoData);
			String lstrLine = lstrEnvelope.substring(0, lstrEnvelope.length() - 1) + ",\"command\":" + Json.write(astrCommand)
					+ ",\"userdata\":" + Json.write(astrUserData) + "}\n";
			synchronized (aoLink)
			{
				OutputStream loOut = aoLink.getOutputStream();
				loOut.write(lstrLine.getBytes(StandardCharsets.UTF_8));
				loOut.flush();
			}
		}
		catch (Exception e)
		{
			moLinks.remove(aoLink);
		}
	}
}
