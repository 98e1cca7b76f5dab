package com.SYRAVIA.DSManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.SYRAVIA.ConfigManager.ConfigConstant;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.ResultData.DSResult;

import org.junit.rules.ExternalResource;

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
		server = BackendServer.start(0);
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
		final DSResult[] loResult = new DSResult[1];
		aoCall.accept((aType, aResult) -> loResult[0] = aResult);
		return (T) waitFor(loResult);
	}

	public static DSResult waitFor(DSResult[] aoSlot)
	{
		idleUntil(() -> aoSlot[0] != null);
		assertNotNull("no callback", aoSlot[0]);
		return aoSlot[0];
	}

	/** Runs the main looper until aoDone holds (20 s at most) and asserts it. */
	public static void waitUntil(BooleanSupplier aoDone)
	{
		idleUntil(aoDone);
		assertTrue(aoDone.getAsBoolean());
	}

	private static void idleUntil(BooleanSupplier aoDone)
	{
		long llEnd = System.currentTimeMillis() + 20000;
		while (!aoDone.getAsBoolean() && System.currentTimeMillis() < llEnd)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
