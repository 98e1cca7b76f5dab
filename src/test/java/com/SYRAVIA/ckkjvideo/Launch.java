/*
 * Boots the real launcher activity against a local backend seeded with data, and records what its
 * first screen ends up showing. The server host is written into ConfigManager before the activity
 * is built, so the app's first requests go there. The test then alternates main-looper idling with
 * real sleeps until the login has set a user id and the home list has rows. It prints the visible
 * texts and renders the decor view to a PNG before stopping the server.
 */
package com.SYRAVIA.ckkjvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.SYRAVIA.CikeApplication;
import com.SYRAVIA.ConfigManager.ConfigConstant;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.LogicLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start: the backend stand-in on loopback (with some channels and videos), the app's server
 * setting pointed at it, then the manifest's launcher activity through CikeApplication. Prints the
 * texts the first screen shows and writes target/screen.png. Run with `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		// Port 0 asks for any free port, so the host passed on to the app comes from the running
		// server.
		BackendServer loServer = BackendServer.start(0).seed();
		CikeApplication loApp = CikeApplication.getInstance();
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SERVER_HOST, loServer.getHost());
		System.out.println("backend stand-in on " + loServer.getHost());

		// The launcher class is taken from the package manager's launch intent and loaded by name,
		// so the test follows whatever the manifest declares.
		Intent loLaunch = loApp.getPackageManager().getLaunchIntentForPackage(loApp.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> loClass = (Class<? extends Activity>) Class.forName(loLaunch.getComponent().getClassName());
		Activity loMain = Robolectric.buildActivity(loClass, loLaunch).setup().get();

		// the device login and the first page of the home list
		ListView loList = (ListView) ((CKKJVideoMain) loMain).GetMainVideoList().GetVideoListView().getRefreshableView();
		// Waits at most 30 s of wall time. Each round idles the main looper for 100 ms of looper
		// time and then sleeps 20 ms, so background network threads can answer and post their
		// results.
		long llEnd = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < llEnd
				&& (LogicLayer.Instance(null).m_strCKID == null || loList.getChildCount() <= 2))
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// Three more seconds of looper time let work posted after the loop's last check settle
		// before anything is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

		View loRoot = loMain.getWindow().getDecorView();
		System.out.println("signed in as " + LogicLayer.Instance(null).m_strCKID);
		System.out.println("screen texts:");
		printTexts(loRoot);

		// The bitmap is sized from the decor view's laid-out size; NATIVE graphics mode is what
		// makes draw produce real pixels.
		Bitmap loBitmap = Bitmap.createBitmap(loRoot.getWidth(), loRoot.getHeight(), Bitmap.Config.ARGB_8888);
		loRoot.draw(new Canvas(loBitmap));
		File loFile = new File("target/screen.png");
		// mkdirs lets the write succeed when the target directory does not exist yet.
		loFile.getParentFile().mkdirs();
		try (FileOutputStream loOut = new FileOutputStream(loFile))
		{
			loBitmap.compress(Bitmap.CompressFormat.PNG, 100, loOut);
		}
		System.out.println("screen written to " + loFile.getAbsolutePath());
		loServer.stop();
	}

	/**
	 * Depth-first walk in child order. A view that is not shown, or has no visible rect, is
	 * skipped together with its whole subtree, and empty texts are not printed.
	 */
	private static void printTexts(View aoView)
	{
		if (!aoView.isShown() || !aoView.getGlobalVisibleRect(new android.graphics.Rect()))
			return;
		if (aoView instanceof TextView && ((TextView) aoView).getText().length() > 0)
			System.out.println("  " + ((TextView) aoView).getText());
		if (aoView instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) aoView).getChildCount(); i++)
				printTexts(((ViewGroup) aoView).getChildAt(i));
		}
	}
}
