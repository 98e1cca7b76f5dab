/*
 * Each test launches the main screen, signs in through the Tencent identity and waits until both
 * the app's LogicLayer and the backend server agree on that user. It then waits until the person
 * page has loaded its channel info, and walks the screens by clicking a button and building the
 * next activity from the intent the last one started. The tests drive the CreateShow form and then
 * read the server's channel list for the signed-in user. user() reads the LogicLayer singleton, so
 * channel lookups only mean something after the login wait.
 */
package com.SYRAVIA.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.Backend;
import com.SYRAVIA.ckkjvideo.R;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Account;
import backend.Media;

// The fixed channel job from the start: signed in with QQ, the person page's create button opens the
// protocol, whose agree button opens CreateShow, which saves the channel on the stand-in.
@RunWith(RobolectricTestRunner.class)
public class CreateShowTest
{
	@Rule
	public Backend backend = new Backend();

	private CKKJVideoMain moMain;
	private Media.Column moColumn;
	private CreateShow moShow;

	private String user()
	{
		return LogicLayer.Instance(null).m_strCKID;
	}

	@Before
	public void openFromTheStart()
	{
		// Added before the app starts, so the category grid has at least one cell; the saved
		// channel's category is expected to be this column's id.
		moColumn = backend.server.media.addColumn("Music", 1);
		Tencent.setIdentity("qq-channel", "qq-token", "Anna");
		moMain = Robolectric.buildActivity(CKKJVideoMain.class).setup().get();
		moMain.QQLogin();
		// The login is polled from both sides: the app's third-party flag and the server's record
		// holding the same openid.
		Backend.waitUntil(() -> {
			Account.User loUser = backend.server.account.user(user());
			return LogicLayer.Instance(null).m_isThirdLogin && loUser != null && loUser.openid.equals("qq-channel");
		});
		PersonInfo loPerson = moMain.GetPersonInfo();
		// The create button is clicked only after the person page holds existing channel info.
		Backend.waitUntil(() -> loPerson.m_fixChaneInfo.m_eixstChannelInfo != null);

		loPerson.findViewById(R.id.btn_create_owner_show).performClick();
		// Robolectric only records started intents, so each next screen is built by hand from the
		// shadow's last started intent.
		Protocol loProtocol = Robolectric.buildActivity(Protocol.class, shadowOf(moMain).getNextStartedActivity()).setup().get();
		loProtocol.findViewById(R.id.btn_agree_protocol).performClick();
		Intent loIntent = shadowOf(loProtocol).getNextStartedActivity();
		assertEquals(CreateShow.class.getName(), loIntent.getComponent().getClassName());
		moShow = Robolectric.buildActivity(CreateShow.class, loIntent).setup().get();
	}

	private List<Media.Channel> channels()
	{
		return backend.server.live.channels.channelsOf(user());
	}

	@Test
	public void channelIsSavedWithItsTitleAndCategory()
	{
		GridView loGrid = (GridView) moShow.findViewById(R.id.grid_channel_category);
		// The grid fills its cells later; clicking child 0 before that would hit a null view.
		Backend.waitUntil(() -> loGrid.getChildCount() > 0);
		loGrid.getChildAt(0).findViewById(R.id.btn_category_item).performClick();
		((EditText) moShow.findViewById(R.id.edit_channel_title)).setText("Morning music");
		moShow.findViewById(R.id.btn_channel_save).performClick();

		// Finishing the screen marks the save as done; only then is the server's list read.
		Backend.waitUntil(() -> moShow.isFinishing());
		assertEquals(1, channels().size());
		assertEquals("Morning music", channels().get(0).title);
		// The category is stored as the column id in decimal text.
		assertEquals("" + moColumn.id, channels().get(0).category);
		// the person page shows the new channel
		assertEquals("Morning music", ((TextView) moMain.GetPersonInfo().findViewById(R.id.text_regular_show_name)).getText().toString());
	}

	@Test
	public void emptyTitleIsRefused()
	{
		((EditText) moShow.findViewById(R.id.edit_channel_title)).setText("   ");
		moShow.findViewById(R.id.btn_channel_save).performClick();
		// Running the main looper lets the posted toast appear; a title of only spaces must be
		// refused like an empty one.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(moShow.getString(R.string.create_show_title_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(moShow.isFinishing());
		assertEquals(0, channels().size());
	}
}
