package com.SYRAVIA.DSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.SYRAVIA.ConfigManager.ConfigConstant;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.ResultData.DSResult;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/** Test rule: the backend stand-in on a free port, the app's server setting pointed at it. */
public class Backend extends ExternalResource
{
	public BackendServer server;

	@Override
	protected void before()
	{
		// Port 0 lets the system choose a free port, and getHost reports the port it chose.
		server = BackendServer.start(0);
		// This runs before each test, so every DSManager call goes to this test's server.
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SERVER_HOST, server.getHost());
	}

	@Override
	protected void after()
	{
		server.stop();
	}

	/** Runs a DSManager call and returns the result its callback got (on the main thread). */
	@SuppressWarnings("unchecked")
	public static <T extends DSResult> T call(Consumer<IDSCallBack> aoCall)
	{
		// A one-element array is used because the lambda can only capture an effectively final
		// variable. The callback fills slot 0.
		final DSResult[] loResult = new DSResult[1];
		aoCall.accept((aType, aResult) -> loResult[0] = aResult);
		// The cast is unchecked. If the result type is wrong, the ClassCastException appears where
		// the caller uses the value.
		return (T) waitFor(loResult);
	}

	public static DSResult waitFor(DSResult[] aoSlot)
	{
		// Duration.ZERO runs only the looper tasks already due. The 5 ms sleep gives the network
		// threads time to post their replies.
		idleUntil(() -> aoSlot[0] != null, Duration.ZERO, 5);
		assertNotNull("no callback", aoSlot[0]);
		return aoSlot[0];
	}

	/** Runs the main looper until aoDone holds (20 s at most) and asserts it. */
	public static void waitUntil(BooleanSupplier aoDone)
	{
		waitUntil(aoDone, Duration.ZERO, 5);
	}

	/** The same, moving the clock on by aoStep at each turn and sleeping alSleepMillis between turns. */
	public static void waitUntil(BooleanSupplier aoDone, Duration aoStep, long alSleepMillis)
	{
		idleUntil(aoDone, aoStep, alSleepMillis);
		assertTrue(aoDone.getAsBoolean());
	}

	private static void idleUntil(BooleanSupplier aoDone, Duration aoStep, long alSleepMillis)
	{
		// There is a 20 s ceiling, so a callback that never comes ends in a failed assertion
		// rather than a hang.
		long llEnd = System.currentTimeMillis() + 20000;
		while (!aoDone.getAsBoolean() && System.currentTimeMillis() < llEnd)
		{
			shadowOf(Looper.getMainLooper()).idleFor(aoStep);
			try
			{
				Thread.sleep(alSleepMillis);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/** Another user of the stand-in, calling it the way the app does: asserts success and returns the reply's data. */
	public JSONObject post(String astrPhp, String astrForm) throws Exception
	{
		HttpURLConnection loConn = (HttpURLConnection) new URL(server.url("/api/" + astrPhp)).openConnection();
		// Setting doOutput makes this request a POST that carries the form body.
		loConn.setDoOutput(true);
		try (OutputStream loOut = loConn.getOutputStream())
		{
			loOut.write(astrForm.getBytes("UTF-8"));
		}
		ByteArrayOutputStream loBytes = new ByteArrayOutputStream();
		try (InputStream loIn = loConn.getInputStream())
		{
			loIn.transferTo(loBytes);
		}
		// The reply is an envelope. rs is 1 on success, and data holds URL-encoded JSON.
		JSONObject loInner = new JSONObject(HttpGetData.GetDataJson(loBytes.toString("UTF-8")));
		assertEquals(1, loInner.getInt("rs"));
		return new JSONObject(URLDecoder.decode(loInner.getString("data"), "UTF-8"));
	}
}
