// Stand-in for the app's backend (not the real service): a plain HTTP server on 127.0.0.1 that
// answers the /api/*.php calls, the pay/order/statistic/speed addresses and the files the app
// downloads, from in-memory state. Start it from a test with BackendServer.start(0) or by itself
// with its main. Wire format: stubs/server/README.md.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BackendServer
{
	/** One call's handler: returns the reply's data (Map, List, String, number) or throws Refused. */
	public interface Handler
	{
		Object handle(Call aoCall) throws Exception;
	}

	/** A call's form fields (and query), its path and the server. */
	public static class Call
	{
		public final String path;
		public final Map<String, String> form;
		public final BackendServer server;

		Call(String astrPath, Map<String, String> aoForm, BackendServer aoServer)
		{
			path = astrPath;
			form = aoForm;
			server = aoServer;
		}

		public String get(String astrName)
		{
			String lstr = form.get(astrName);
			return lstr == null ? "" : lstr;
		}

		public int getInt(String astrName, int aiDefault)
		{
			try
			{
				return Integer.parseInt(get(astrName).trim());
			}
			catch (NumberFormatException e)
			{
				return aiDefault;
			}
		}
	}

	/** Thrown by a handler to answer rs 0 with the given data. */
	public static class Refused extends Exception
	{
		public final Object data;

		public Refused(Object aoData)
		{
			super(String.valueOf(aoData));
			data = aoData;
		}
	}

	/** A reply whose data goes out as plain JSON, not url-encoded (the new-order reply). */
	public static class Raw
	{
		public final Object data;

		public Raw(Object aoData)
		{
			data = aoData;
		}
	}

	private final HttpServer moServer;
	private final Map<String, Handler> moHandlers = new ConcurrentHashMap<String, Handler>();
	private final Map<String, byte[]> moFiles = new ConcurrentHashMap<String, byte[]>();
	private volatile boolean mbEncrypt = false;

	public final Start startup;
	public final Account account;
	public final Media media;
	public final Pay pay;
	public final Live live;

	private BackendServer(int aiPort) throws IOException
	{
		moServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aiPort), 0);
		moServer.createContext("/", this::serve);
		moServer.setExecutor(Executors.newCachedThreadPool());
		startup = new Start(this);
		account = new Account(this);
		media = new Media(this);
		pay = new Pay(this);
		try
		{
			live = new Live(this);
		}
		catch (IOException e)
		{
			moServer.stop(0);
			throw e;
		}
	}

	/** Starts a server on 127.0.0.1 at aiPort (0 = a free port whose next port, the long link's, is free too). */
	public static BackendServer start(int aiPort)
	{
		for (int liTry = 1; ; liTry++)
		{
			try
			{
				BackendServer loServer = new BackendServer(aiPort);
				loServer.moServer.start();
				return loServer;
			}
			catch (IOException e)
			{
				if (aiPort != 0 || liTry == 20)
					throw new RuntimeException(e);
			}
		}
	}

	public int getPort()
	{
		return moServer.getAddress().getPort();
	}

	/** "127.0.0.1:port", the value for the app's server setting. */
	public String getHost()
	{
		return "127.0.0.1:" + getPort();
	}

	public String url(String astrPath)
	{
		return "http://" + getHost() + astrPath;
	}

	public void stop()
	{
		moServer.stop(0);
		live.stop();
	}

	/** Adds a handler: "name.php" answers /api/name.php, a name starting with "/" answers that path. */
	public void register(String astrName, Handler aoHandler)
	{
		moHandlers.put(astrName.startsWith("/") ? astrName : "/api/" + astrName, aoHandler);
	}

	/** Adds a handler of its own for every path under astrPrefix (a stream). */
	public void serve(String astrPrefix, HttpHandler aoHandler)
	{
		moServer.createContext(astrPrefix, aoHandler);
	}

	/** Serves aData at astrPath (covers, icons, video sources, the update APK); returns its address. */
	public String putFile(String astrPath, byte[] aData)
	{
		moFiles.put(astrPath, aData);
		return url(astrPath);
	}

	/** When set, replies are DES encrypted (envelope "s" other than "0"). */
	public void setEncrypt(boolean abEncrypt)
	{
		mbEncrypt = abEncrypt;
	}

	private void serve(HttpExchange aoEx) throws IOException
	{
		try
		{
			String lstrPath = aoEx.getRequestURI().getPath();
			byte[] lFile = moFiles.get(lstrPath);
			// the numbered pictures of the person page (its Constants.IMAGES): a plain one for each number
			if (lFile == null && lstrPath.matches("/textimg/\\d+\\.jpg"))
				lFile = Media.picture(0x5080B0, "jpg");
			if (lFile != null)
			{
				reply(aoEx, 200, "application/octet-stream", lFile);
				return;
			}
			Handler loHandler = moHandlers.get(lstrPath);
			if (loHandler == null)
			{
				reply(aoEx, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> loForm = new LinkedHashMap<String, String>();
			parseForm(aoEx.getRequestURI().getRawQuery(), loForm);
			parseForm(new String(readAll(aoEx.getRequestBody()), StandardCharsets.UTF_8), loForm);
			int liRs = 1;
			Object loData;
			try
			{
				loData = loHandler.handle(new Call(lstrPath, loForm, this));
			}
			catch (Refused e)
			{
				liRs = 0;
				loData = e.data;
			}
			reply(aoEx, 200, "text/plain; charset=utf-8", envelope(liRs, loData).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply(aoEx, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** {"s":"0","d":"{\"rs\":1,\"data\":\"<url-encoded JSON>\"}"}, or with "s" a key and "d" DES data. */
	String envelope(int aiRs, Object aoData) throws Exception
	{
		boolean lbRaw = aoData instanceof Raw;
		Object loData = lbRaw ? ((Raw) aoData).data : aoData;
		String lstrData = loData instanceof String ? (String) loData : Json.write(loData);
		Map<String, Object> loInner = new LinkedHashMap<String, Object>();
		loInner.put("rs", aiRs);
		loInner.put("data", lbRaw ? lstrData : URLEncoder.encode(lstrData, "UTF-8"));
		String lstrInner = Json.write(loInner);
		Map<String, Object> loOuter = new LinkedHashMap<String, Object>();
		if (!mbEncrypt)
		{
			loOuter.put("s", "0");
			loOuter.put("d", lstrInner);
		}
		else
		{
			String lstrS = Long.toHexString(System.nanoTime()) + "000000000000000000000000";
			String lstrKey = lstrS.substring(18, 24) + "Kc";
			Cipher loCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			loCipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(lstrKey.getBytes())),
					new IvParameterSpec(new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF }));
			loOuter.put("s", lstrS);
			loOuter.put("d", Base64.getEncoder().encodeToString(loCipher.doFinal(lstrInner.getBytes(StandardCharsets.UTF_8))));
		}
		return Json.write(loOuter);
	}

	private static void parseForm(String astrBody, Map<String, String> aoForm) throws IOException
	{
		if (astrBody == null || astrBody.length() == 0)
			return;
		for (String lstrPair : astrBody.split("&"))
		{
			int liEq = lstrPair.indexOf('=');
			if (liEq <= 0)
				continue;
			aoForm.put(URLDecoder.decode(lstrPair.substring(0, liEq), "UTF-8"), URLDecoder.decode(lstrPair.substring(liEq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream aoIn) throws IOException
	{
		ByteArrayOutputStream loOut = new ByteArrayOutputStream();
		byte[] lBuf = new byte[8192];
		int liRead;
		while ((liRead = aoIn.read(lBuf)) > 0)
			loOut.write(lBuf, 0, liRead);
		return loOut.toByteArray();
	}

	private static void reply(HttpExchange aoEx, int aiCode, String astrType, byte[] aData) throws IOException
	{
		aoEx.getResponseHeaders().set("Content-Type", astrType);
		aoEx.sendResponseHeaders(aiCode, aData.length);
		OutputStream loOut = aoEx.getResponseBody();
		loOut.write(aData);
		loOut.close();
	}

	/** A JSON object from name, value, name, value... */
	public static Map<String, Object> obj(Object... aoKeyValues)
	{
		Map<String, Object> loMap = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < aoKeyValues.length; i += 2)
			loMap.put(String.valueOf(aoKeyValues[i]), aoKeyValues[i + 1]);
		return loMap;
	}

	/** Some state to show when run by itself: a host user, columns, channels, videos and goods. */
	public BackendServer seed()
	{
		Account.User loHost = account.newUser("host");
		Media.Column loLive = media.addColumn("Live", 1);
		Media.Column loShows = media.addColumn("Shows", 2);
		for (int i = 1; i <= 3; i++)
		{
			Media.Channel loChannel = media.addChannel("Channel " + i, loHost.id, "" + loShows.id);
			loShows.channelIds.add(loChannel.id);
			loLive.channelIds.add(loChannel.id);
			media.addVideo("Recorded " + i, loHost.id, false).channelId = loChannel.id;
			Media.Video loVideo = media.addVideo("Live " + i, loHost.id, true);
			loVideo.channelId = loChannel.id;
			loChannel.liveVideoId = loVideo.id;
		}
		pay.addGoods("flower", 1);
		pay.addGoods("cake", 5);
		return this;
	}

	public static void main(String[] args) throws Exception
	{
		BackendServer loServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0).seed();
		System.out.println("backend stand-in on " + loServer.getHost());
		Thread.currentThread().join();
	}
}
