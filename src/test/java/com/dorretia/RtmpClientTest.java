/*
 * Runs an RtmpClient in order: callback, build, Config and a wait for onRtmpClientConfiged, then a
 * preview. After that, each test pushes to a local RtmpPort, records an FLV file, or aims at a
 * refused port. The microphone source blocks for as long as its silent samples last. waitFor feeds
 * camera preview frames while idling the main looper, so the encoders get paced input. Events
 * records the client's callbacks for the tests to poll, and release frees the client and any port
 * after each test.
 */
package com.dorretia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.gl.SurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.RtmpPort;

/** A session built as LogicLayer builds it: configured, previewing, then pushing or recording. */
@RunWith(RobolectricTestRunner.class)
public class RtmpClientTest {
    private final Events events = new Events();
    private RtmpClient client;
    private RtmpPort port;

    @Before
    public void configureAndPreview() throws Exception {
        // the microphone gives its (silent) samples in real time, as a device's does
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // 88200 bytes per second is 44100 two-byte samples; a 4096-byte read sleeps
                    // 4096 * 1000 / 88200 = 46 ms.
                    Thread.sleep(size * 1000L / (44100 * 2));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        client = new RtmpClient();
        client.SetCallBack(events);
        client.build(RtmpClientParam.AUTOSELECT);
        client.Config();
        // Config finishes asynchronously, so the configured state is asserted only after the
        // callback arrives.
        waitFor(() -> events.configured != null);
        assertEquals(RtmpClient.STATE_CFG_CONFIGED, client.GetConfigState());
        assertTrue(events.configured.GetCurrentVideo().mbSet);

        client.startPreview(new SurfaceView(RuntimeEnvironment.getApplication(), null));
        assertTrue(client.IsPreviewStarted());
    }

    @After
    public void release() {
        client.release();
        if (port != null) {
            port.stop();
        }
    }

    @Test
    public void pushesCameraAndMicrophoneToTheUrlAndStops() throws Exception {
        port = new RtmpPort();
        port.start(0);
        client.SetUrlOrFileName(RtmpClient.USE_LIBRTMP, "rtmp://127.0.0.1:" + port.getPort() + "/live/test");
        client.Start();

        // At least three packets of each kind show that both camera and microphone data reach the
        // server.
        waitFor(() -> port.getPackets(RtmpPort.VIDEO) >= 3 && port.getPackets(RtmpPort.AUDIO) >= 3);
        assertTrue(events.started && client.IsStarted());
        assertTrue(events.errors.isEmpty());

        client.Stop();
        // Stopping is complete once the callback has fired and the server counts no push still
        // open.
        waitFor(() -> events.stopped && port.getOpenPushes() == 0);
        assertFalse(client.IsStarted());
    }

    @Test
    public void recordsAnFlvFile() throws Exception {
        File file = File.createTempFile("record", ".flv");
        client.SetUrlOrFileName(RtmpClient.USE_FLV, file.getPath());
        client.Start();
        waitFor(() -> client.GetTransTime() > 2500);
        client.Stop();
        waitFor(() -> events.stopped);
        assertTrue(events.errors.isEmpty());

        // the header, then tags: onMetaData first, the AVC sequence header before any video
        List<String> tags = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[13];
            in.readFully(header);
            // FLV header: signature, version 1, flags 5 (audio 4 plus video 1) and a 9-byte header
            // length, followed by a first previous-tag size of 0.
            assertArrayEquals(new byte[] { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 }, header);
            while (in.available() > 0) {
                int type = in.read();
                // The data size is a 24-bit big-endian number: bytes 00 01 2C give 0x0001 << 8 |
                // 0x2C = 300.
                byte[] body = new byte[in.readUnsignedShort() << 8 | in.read()];
                // Skips the 3-byte timestamp, its extension byte and the 3-byte stream id.
                in.readFully(new byte[7]);
                in.readFully(body);
                // Each tag is followed by its size, which includes the 11-byte tag header.
                assertEquals(11 + body.length, in.readInt());
                // Video tags keep their first two body bytes: 23 is 0x17, a key frame in AVC; the
                // next byte is 0 for a sequence header and 1 for a NAL unit.
                tags.add(type + (type == 9 ? "/" + body[0] + "/" + body[1] : ""));
            }
        }
        // Type 18 is FLV script data; 9 is video and 8 is audio.
        assertEquals("18", tags.get(0));
        assertEquals("9/23/0", tags.stream().filter(t -> t.startsWith("9")).findFirst().get());
        assertTrue(tags.contains("9/23/1") && tags.contains("8"));
    }

    @Test
    public void aRefusedConnectionIsReportedAndStopsTheClient() throws Exception {
        // Bound on loopback and closed at once, so a connection to that port is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = closed.getLocalPort();
        closed.close();
        client.SetUrlOrFileName(RtmpClient.USE_LIBRTMP, "rtmp://127.0.0.1:" + closedPort + "/live/test");
        client.Start();

        waitFor(() -> events.errors.contains(RtmpClientImpl.ERROR_CONNECTION_FAILED) && events.stopped);
        assertFalse(client.IsStarted());
        // Asserts that no started callback came for the refused connection.
        assertFalse(events.started);
    }

    /** Runs the main looper and plays the camera (a preview frame every 20 ms) until done. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        // A 640x480 frame at 12 bits per pixel (YUV 4:2:0) is 460800 bytes, all zeros.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The camera is read from the video track's private field; it is null until the
            // session and its camera exist.
            Camera camera = client.getSession() == null ? null
                    : ReflectionHelpers.getField(client.getSession().getVideoTrack(), "mCamera");
            if (camera != null) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping 20 ms paces frames at about 50 a second.
            Thread.sleep(20);
        }
    }

    static class Events implements RtmpClient.Callback {
        /**
         * Volatile, so the polling test thread sees writes made on whatever thread the client
         * calls back on.
         */
        volatile RtmpClientParam configured;
        volatile boolean started;
        volatile boolean stopped;
        final List<Integer> errors = new ArrayList<>();

        public void onRtmpClientStarted() { started = true; }
        public void onRtmpClientStopped() { stopped = true; }
        public void onRtmpClientPreviewStarted() {}
        public void onRtmpClientError(int reason, int arg, Exception e) { errors.add(reason); }
        public void onRtmpClientConfiged(RtmpClientParam param) { configured = param; }
        public void onRtmpClientUseParamChange(RtmpClientParam param) {}
        public void onRtmpClientGetPic(Bitmap bitmap) {}
        public void onRtmpClientVideoBitrateChange(boolean needStop, int bitrate) {}
        public void onRtmpClientVideokbps(int kbps) {}
        public int onRtmpGetWindowOrientation() { return 0; }
        public int onRtmpClientOrientationLandSpace() { return 0; }
    }
}
