// Part of the backend stand-in (stubs/server/README.md): what the app asks at start (server
// settings, update check with the served APK), the statistic / qim reports it sends and the
// speed test address.
package backend;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Start
{
	final BackendServer server;
	private volatile Map<String, Object> moUpdate;			// the newest version, or null
	/** The statistic and qim reports received, as their query fields. */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

	Start(BackendServer aoServer)
	{
		server = aoServer;
		aoServer.register("init.php", c -> BackendServer.obj("agreementurl", server.url("/files/agreement.html"),
				"webincomeurl", server.url("/files/income.html"), "picuploadswitch", 0, "qiminterval", 30, "cachetime", 300));
		aoServer.putFile("/files/agreement.html", "<html><body>User agreement</body></html>".getBytes());
		aoServer.register("update.php", this::update);
		aoServer.register("statistic.php", c -> report(c, "statistic"));
		aoServer.register("setqimdata.php", c -> report(c, "qim"));
		aoServer.register("speed.php", c -> BackendServer.obj("time", System.currentTimeMillis()));
	}

	/** Publishes a new version: its APK is served and update.php offers it to older clients. */
	public void setUpdate(String astrVersion, int aiVerType, String astrLog, byte[] aApk) throws Exception
	{
		StringBuilder loMD5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(aApk))
			loMD5.append(String.format("%02x", b));
		String lstrUrl = server.putFile("/files/update/app_" + astrVersion + ".apk", aApk);
		moUpdate = BackendServer.obj("ver", astrVersion, "disver", astrVersion, "vertype", aiVerType, "log", astrLog,
				"downurl", lstrUrl, "md5", loMD5.toString(), "pf", 0);
	}

	// "1.2.10" > "1.2.9"
	static int compareVersions(String a, String b)
	{
		String[] la = a.split("\\."), lb = b.split("\\.");
		for (int i = 0; i < Math.max(la.length, lb.length); i++)
		{
			int x = i < la.length ? parse(la[i]) : 0, y = i < lb.length ? parse(lb[i]) : 0;
			if (x != y)
				return Integer.compare(x, y);
		}
		return 0;
	}

	private static int parse(String s)
	{
		try
		{
			return Integer.parseInt(s.replaceAll("\\D", ""));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private Object update(BackendServer.Call aoCall)
	{
		Map<String, Object> loUpdate = moUpdate;
		if (loUpdate == null || compareVersions((String) loUpdate.get("ver"), aoCall.get("client_ver")) <= 0)
			return BackendServer.obj("hasupdate", 0);
		Map<String, Object> loData = BackendServer.obj("hasupdate", 1);
		loData.putAll(loUpdate);
		return loData;
	}

	private Object report(BackendServer.Call aoCall, String astrKind)
	{
		Map<String, String> loReport = new java.util.LinkedHashMap<String, String>(aoCall.form);
		loReport.put("kind", astrKind);
		reports.add(loReport);
		return BackendServer.obj();
	}
}
