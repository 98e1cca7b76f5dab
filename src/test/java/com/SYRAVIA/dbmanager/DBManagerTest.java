/*
 * Runs DBManager against a real SQLite file in a fresh temporary folder for each test. It checks
 * the user, local-video and device tables through the class's public methods, plus one raw query
 * on the user table. open builds the manager before each test. reopeningKeepsTheData repeats the
 * same path, name and version after Close, so stored rows must survive into a new instance on the
 * same file.
 */
package com.SYRAVIA.dbmanager;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.LocalVideoInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    /**
     * TemporaryFolder gives each test its own empty directory, so no rows carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private DBManager db;

    @Before
    public void open() {
        db = new DBManager(dir.getRoot().getPath(), "database.db", null, 7);
    }

    @Test
    public void signedInUserIsStoredWithEncryptedIdAndReplaced() {
        CKUserLoginInfo user = new CKUserLoginInfo();
        user.mstrCikeID = "10086";
        user.mstrNickName = "Alice";
        user.mbIsThird = true;
        user.mstrThridFrom = "qq";
        db.AddUserInfo(user);

        // Reads the stored row directly. Column 0 differing from "10086" shows the id is not
        // stored as typed, while GetUserInfo below still returns it in plain form.
        Cursor c = db.mDB.rawQuery("SELECT * FROM usertable", null);
        assertTrue(c.moveToFirst());
        assertNotEquals("10086", c.getString(0));
        c.close();

        CKUserLoginInfo read = db.GetUserInfo();
        assertEquals("10086", read.mstrCikeID);
        assertEquals("Alice", read.mstrNickName);
        assertTrue(read.mbIsThird);
        assertEquals("qq", read.mstrThridFrom);

        // The same object is stored again with a new id and flag. GetUserInfo must then return the
        // new values, so a second AddUserInfo replaces the signed-in user rather than leaving the
        // old one first.
        user.mstrCikeID = "20000";
        user.mbIsThird = false;
        db.AddUserInfo(user);
        assertEquals("20000", db.GetUserInfo().mstrCikeID);
        assertFalse(db.GetUserInfo().mbIsThird);

        // After the delete, GetUserInfo returns null, not an empty object.
        db.DelelteUserInfo("20000");
        assertNull(db.GetUserInfo());
    }

    @Test
    public void localVideosAreAddedUpdatedAndDeleted() {
        LocalVideoInfo video = new LocalVideoInfo();
        video.mstrVideoID = "v1";
        video.mstrVideoUrl = "/sd/v1.flv";
        video.mlTotalSize = 5000;
        video.mstrDorretiaID = "u7";
        video.mstrLocation = "Beijing";
        db.AddLocalVideoInfo(video);
        assertEquals(1, db.GetAllLocalVideoInfo().size());

        // The update passes only the URL, picture path, sizes, upload type and progress. The reads
        // below check that fields it does not pass, such as mstrDorretiaID and mstrLocation, keep
        // their stored values.
        db.UpdateLocalVideoInfo("v1", "/sd/v1b.flv", "/sd/v1.jpg", 30, LocalVideoInfo.UPLOA_SUCCESS, 5000, 5000, 100);
        LocalVideoInfo read = db.GetLocalVideoInfo("v1");
        assertEquals("/sd/v1b.flv", read.mstrVideoUrl);
        assertEquals(LocalVideoInfo.UPLOA_SUCCESS, read.miUploadType);
        assertEquals(100, read.miProgress);
        assertEquals("u7", read.mstrDorretiaID);
        assertEquals("Beijing", read.mstrLocation);

        // After a delete, the single lookup gives null while the list lookup gives an empty list,
        // not null.
        db.DeleteLocalVideoInfo("v1");
        assertNull(db.GetLocalVideoInfo("v1"));
        assertTrue(db.GetAllLocalVideoInfo().isEmpty());
    }

    @Test
    public void cameraParameterIsKeptPerDeviceType() {
        // Each device type keeps its own value, and a type never added yields null.
        db.AddDeviceInfo("phoneA", "640x480");
        db.AddDeviceInfo("phoneB", "1280x720");
        assertEquals("640x480", db.GetDeviceCamaraParameter("phoneA"));
        assertEquals("1280x720", db.GetDeviceCamaraParameter("phoneB"));
        assertNull(db.GetDeviceCamaraParameter("phoneC"));
    }

    @Test
    public void reopeningKeepsTheData() {
        db.AddDeviceInfo("phoneA", "640x480");
        // Close comes before the second manager opens the same file, so the new instance reads
        // what the first one wrote.
        db.Close();
        db = new DBManager(dir.getRoot().getPath(), "database.db", null, 7);
        assertEquals("640x480", db.GetDeviceCamaraParameter("phoneA"));
    }
}
