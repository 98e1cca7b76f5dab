// Part of the backend stand-in (stubs/server/README.md): live broadcasts (push addresses on the
// stand-in's loopback RTMP port, RtmpPort, the push served to viewers over http, a live ending when
// its push closes), uploads of pictures and recordings, co-hosts (the host's seat, the applies and
// their states, the co-host's push served over http) with the notices pushed over the long link
// (LongLink), and the fixed channels (Channels).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public class Live
{
	// ApplyInfo.miStatus as ChildVideoView reads it
	public static final int APPLYING = 0, APPROVE = 1, REJECT = 2, KICK = 3, PLAYING = 5, FINISH = 6, OUT = 7;

	public static class Apply
	{
		public String user, nickname = "", videoId, pushUrl = "", token = "";
		public volatile int status;
		public long updateTime;
	}

	// an upload address handed out: what arrives there is kept as this
	static class Ticket
	{
		String owner, videoId, kind;
		int type;
	}

	final BackendServer server;
	public final LongLink link;
	/** The loopback RTMP acceptor the push addresses name. */
	public final RtmpPort rtmp = new RtmpPort();
	public final Channels channels;
	/** The videos whose co-host seat the host has opened. */
	public final Set<String> openSeats = ConcurrentHashMap.newKeySet();
	/** Each video's applies, by applicant. */
	public final Map<String, Map<String, Apply>> applies = new ConcurrentHashMap<String, Map<String, Apply>>();
	/** The uploads that arrived: their address and bytes. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Ticket> moTickets = new ConcurrentHashMap<String, Ticket>();
	private final AtomicLong mlLastUpdate = new AtomicLong();
	private volatile boolean mbStopped;

	Live(BackendServer aoServer) throws IOException
	{
		server = aoServer;
		// the long link is on the port after the HTTP port (DSManager.TcpLinkPort)
		link = new LongLink(aoServer, aoServer.getPort() + 1);
		rtmp.start(0);
		rtmp.listener = this::pushed;
		aoServer.serve("/child/", this::childStream);
		aoServer.serve("/live/", this::liveStream);
		channels = new Channels(aoServer);
		aoServer.register("livegetpushurl.php", this::pushUrl);
		aoServer.register("picgetuploadinfo.php", c -> uploadInfo(c, "pic"));
		aoServer.register("videogetuploadinfo.php", c -> uploadInfo(c, "video"));
		aoServer.register("/upload", this::upload);
		aoServer.register("childvideocontrol.php", this::childVideoControl);
		aoServer.register("applyjoinchildvideo.php", this::applyJoin);
		aoServer.register("refreshapplylist.php", this::applyList);
		aoServer.register("modifyapplystatus.php", this::modifyApply);
	}

	void stop()
	{
		mbStopped = true;
		link.stop();
		rtmp.stop();
	}

	private static BackendServer.Refused refuse(String astrMsg)
	{
		return new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", astrMsg));
	}

	private Account.User user(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		Account.User loUser = server.account.user(aoCall.get("dorretiaid"));
		if (loUser == null)
			throw refuse("no such user");
		return loUser;
	}

	String rtmpUrl(String astrPath)
	{
		return "rtmp://127.0.0.1:" + rtmp.getPort() + "/live/" + astrPath;
	}

	// ---- live ----

	// a new live video of the user (on the user's channel, when there is one) and its push address
	private Object pushUrl(BackendServer.Call aoCall) throws Exception
	{
		Account.User loUser = user(aoCall);
		String lstrTitle = aoCall.get("description").trim().length() > 0 ? aoCall.get("description") : loUser.nickname;
		Media.Video loVideo = server.media.addVideo(lstrTitle, loUser.id, true);
		loVideo.width = aoCall.getInt("width", loVideo.width);
		loVideo.height = aoCall.getInt("height", loVideo.height);
		loVideo.orientation = aoCall.getInt("orientation", 0);
		if (!"#".equals(aoCall.get("address")))
			loVideo.address = aoCall.get("address");
		String lstrToken = UUID.randomUUID().toString().replace("-", "");
		String lstrPush = rtmpUrl(loVideo.id);
		// the viewers play the push over http
		loVideo.videoUrl = server.url("/live/" + loVideo.id + ".flv");
		for (Media.Channel loChannel : channels.channelsOf(loUser.id))
		{
			loVideo.channelId = loChannel.id;
			loChannel.liveVideoId = loVideo.id;
			loChannel.pushUrl = lstrPush;
		}
		return BackendServer.obj("dorretiaid", loUser.id, "videoid", loVideo.id, "pushurl", lstrPush + "?token=" + lstrToken,
				"broadcasturl", lstrPush, "pushtoken", lstrToken, "validtime", 7200, "remaintime", 7200);
	}

	// a push named its stream or closed: the host's ("<videoid>") ends its live when it closes, and the
	// watchers hear it; an agreed co-host's ("<videoid>_<user>") is playing once it arrives, and the co-host hears it
	private void pushed(String astrStream, boolean abOpen)
	{
		Media.Video loVideo = server.media.videos.get(astrStream);
		if (loVideo != null && loVideo.live && !abOpen)
		{
			loVideo.live = false;
			for (String lstrUser : loVideo.watching)
				link.push(lstrUser, "notify_refresh_video_info", BackendServer.obj("videoid", loVideo.id));
		}
		String[] lstrParts = astrStream.split("_");
		Apply loApply = lstrParts.length == 2 ? applies.getOrDefault(lstrParts[0], Map.of()).get(lstrParts[1]) : null;
		if (loApply != null && loApply.status == APPROVE && abOpen)
		{
			loApply.status = PLAYING;
			loApply.updateTime = nextUpdateTime();
			link.push(loApply.user, "notify_refresh_multi_video_apply_list", BackendServer.obj("videoid", loApply.videoId));
		}
	}

	// ---- uploads ----

	// where to post a picture (type 0 a recording's cover, 1 a live cover, 2 head photo, 3 channel logo) or a recording
	private Object uploadInfo(BackendServer.Call aoCall, String astrKind) throws Exception
	{
		Account.User loUser = user(aoCall);
		Ticket loTicket = new Ticket();
		loTicket.owner = loUser.id;
		loTicket.kind = astrKind;
		loTicket.type = aoCall.getInt("type", 0);
		loTicket.videoId = aoCall.get("videoid");
		String lstrKey;
		if (astrKind.equals("video"))
		{
			// the recording is a video of the user from now on, listed once its file has arrived
			Media.Video loVideo = server.media.addVideo(aoCall.get("title").length() > 0 ? aoCall.get("title") : loUser.nickname,
					loUser.id, false);
			loVideo.hidden = true;
			loVideo.width = aoCall.getInt("width", loVideo.width);
			loVideo.height = aoCall.getInt("height", loVideo.height);
			loVideo.orientation = aoCall.getInt("orientation", 0);
		if (!"#".equals(aoCall.get("address")))
			loVideo.address = aoCall.get("address");
			loVideo.totalTime = aoCall.getInt("totaltime", 0) / 1000;
			loTicket.videoId = loVideo.id;
			lstrKey = "/files/video/" + loVideo.id + ".flv";
		}
		else
			lstrKey = "/files/upload/" + UUID.randomUUID() + ".jpg";
		String lstrToken = UUID.randomUUID().toString();
		moTickets.put(lstrToken + lstrKey, loTicket);
		return BackendServer.obj("dorretiaid", loUser.id, "videoid", loTicket.videoId, "bucket", server.url("/upload"), "key", lstrKey,
				"uploadtoken", lstrToken, "imageurl", server.url(lstrKey));
	}

	// a file posted to an upload address (token, key, data in Base64): served at its key from now on
	private Object upload(BackendServer.Call aoCall) throws Exception
	{
		Ticket loTicket = moTickets.remove(aoCall.get("token") + aoCall.get("key"));
		if (loTicket == null)
			throw refuse("bad upload token");
		byte[] lData = Base64.getDecoder().decode(aoCall.get("data"));
		String lstrUrl = server.putFile(aoCall.get("key"), lData);
		uploads.put(lstrUrl, lData);
		Media.Video loVideo = server.media.videos.get(loTicket.videoId);
		if (loVideo != null && loVideo.owner.equals(loTicket.owner))
		{
			if (loTicket.kind.equals("video"))
			{
				loVideo.videoUrl = lstrUrl;
				loVideo.hidden = false;
			}
			else if (loTicket.type == 0 || loTicket.type == 1)
				loVideo.imageUrl = lstrUrl;
		}
		return BackendServer.obj("url", lstrUrl, "videoid", loTicket.videoId, "size", lData.length);
	}

	// ---- co-hosts ----

	private long nextUpdateTime()
	{
		return mlLastUpdate.updateAndGet(l -> Math.max(l + 1, System.currentTimeMillis()));
	}

	private Media.Video liveVideo(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		Media.Video loVideo = server.media.videos.get(aoCall.get("videoid"));
		if (loVideo == null || !loVideo.live)
			throw refuse("no such live video");
		return loVideo;
	}

	private Media.Video ownVideo(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		Media.Video loVideo = liveVideo(aoCall);
		if (!loVideo.owner.equals(aoCall.get("dorretiaid")))
			throw refuse("not your video");
		return loVideo;
	}

	private Map<String, Apply> appliesOf(String astrVideoID)
	{
		return applies.computeIfAbsent(astrVideoID, k -> new ConcurrentHashMap<String, Apply>());
	}

	private static Map<String, Object> applyData(Apply aoApply)
	{
		return BackendServer.obj("dorretiaid", aoApply.user, "nickname", aoApply.nickname, "videoid", aoApply.videoId,
				"pushurl", aoApply.pushUrl, "heartbeattime", aoApply.updateTime, "status", aoApply.status, "updatetime", aoApply.updateTime);
	}

	/** A video's co-host seat as its viewers' players read it: 1 open, 2 a co-host on, 3 closed. */
	public int childStatus(String astrVideoID)
	{
		if (!openSeats.contains(astrVideoID))
			return 3;
		for (Apply loApply : applies.getOrDefault(astrVideoID, Map.of()).values())
			if (loApply.status == APPROVE || loApply.status == PLAYING)
				return 2;
		return 1;
	}

	/** A video's co-host in its info: while the seat is open, the address of the co-host's stream; while a co-host is on,
	 * its window in the main picture's pixels (a quarter of its size, toward the lower right). */
	public Map<String, Object> childData(Media.Video aoVideo)
	{
		Map<String, Object> loData = BackendServer.obj();
		int liWidth = aoVideo.width / 4, liHeight = aoVideo.height / 4;
		if (openSeats.contains(aoVideo.id))
			loData.put("childvideourl", server.url("/child/" + aoVideo.id + ".flv"));
		if (childStatus(aoVideo.id) == 2)
			loData.putAll(BackendServer.obj("child_window_out_x", aoVideo.width * 5 / 8, "child_window_out_y", aoVideo.height * 5 / 8,
					"child_window_out_width", liWidth, "child_window_out_height", liHeight, "child_window_shear_x", 0,
					"child_window_shear_y", 0, "child_window_shear_width", liWidth, "child_window_shear_height", liHeight));
		return loData;
	}

	// /child/<videoid>.flv while the video's seat is open: FLV over http of what the agreed co-host pushes (until the push
	// comes, only the FLV header)
	private void childStream(HttpExchange aoEx) throws IOException
	{
		String lstrVideo = aoEx.getRequestURI().getPath().replaceAll("^/child/|\\.flv$", "");
		flvStream(aoEx, openSeats.contains(lstrVideo), () -> {
			for (Apply loApply : appliesOf(lstrVideo).values())
			{
				RtmpPort.Stream loPush = rtmp.getStream(lstrVideo + "_" + loApply.user);
				if (loPush != null && loPush.open && (loApply.status == APPROVE || loApply.status == PLAYING))
					return loPush;
			}
			return null;
		}, () -> openSeats.contains(lstrVideo));
	}

	// /live/<videoid>.flv, a live video's address: FLV over http of the host's push (the stream named <videoid>)
	private void liveStream(HttpExchange aoEx) throws IOException
	{
		Media.Video loVideo = server.media.videos.get(aoEx.getRequestURI().getPath().replaceAll("^/live/|\\.flv$", ""));
		flvStream(aoEx, loVideo != null, () -> rtmp.getStream(loVideo.id), () -> loVideo.live || rtmp.getStream(loVideo.id) != null);
	}

	// FLV over chunked http of a push, from its start, while aoGoing holds: the FLV header, then the tags of the stream that
	// aoFind gives once it gives one, until that push has closed and all its tags are sent; 404 when not abFound
	private void flvStream(HttpExchange aoEx, boolean abFound, Supplier<RtmpPort.Stream> aoFind, BooleanSupplier aoGoing) throws IOException
	{
		if (!abFound)
		{
			aoEx.sendResponseHeaders(404, -1);
			aoEx.close();
			return;
		}
		aoEx.sendResponseHeaders(200, 0);
		try (OutputStream loOut = aoEx.getResponseBody())
		{
			loOut.write(Media.FLV_HEADER);
			loOut.flush();
			RtmpPort.Stream loStream = null;
			int liSent = 0;
			while (!mbStopped && aoGoing.getAsBoolean() && (loStream == null || loStream.open || liSent < loStream.tags.size()))
			{
				if (loStream == null)
					loStream = aoFind.get();
				for (; loStream != null && liSent < loStream.tags.size(); liSent++)
					loOut.write(loStream.tags.get(liSent));
				loOut.flush();
				Thread.sleep(50);
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	// the host opens (op 1) or closes (op 2) the co-host seat; the viewers hear it
	private Object childVideoControl(BackendServer.Call aoCall) throws Exception
	{
		Media.Video loVideo = ownVideo(aoCall);
		int liOp = aoCall.getInt("op", 0);
		if (liOp == 1)
			openSeats.add(loVideo.id);
		else if (liOp == 2)
			openSeats.remove(loVideo.id);
		else
			throw refuse("unknown op");
		Map<String, Object> loData = BackendServer.obj("videoid", loVideo.id, "switch", liOp, "result", 1);
		link.pushExcept(loVideo.owner, "notify_control_multi_video", loData);
		return loData;
	}

	// a viewer applies (op 1) to the open seat or quits (op 2); the host hears it
	private Object applyJoin(BackendServer.Call aoCall) throws Exception
	{
		Account.User loUser = user(aoCall);
		Media.Video loVideo = liveVideo(aoCall);
		Map<String, Apply> loApplies = appliesOf(loVideo.id);
		int liOp = aoCall.getInt("op", 0);
		if (liOp == 1)
		{
			if (loVideo.owner.equals(loUser.id))
				throw refuse("own video");
			if (!openSeats.contains(loVideo.id))
				throw refuse("co-host seat closed");
			Apply loApply = new Apply();
			loApply.user = loUser.id;
			loApply.nickname = loUser.nickname;
			loApply.videoId = loVideo.id;
			loApply.status = APPLYING;
			loApply.updateTime = nextUpdateTime();
			loApplies.put(loUser.id, loApply);
		}
		else if (liOp == 2)
		{
			Apply loApply = loApplies.get(loUser.id);
			if (loApply == null)
				throw refuse("no apply");
			int liWas = loApply.status;
			loApply.status = OUT;
			loApply.updateTime = nextUpdateTime();
			if (liWas == APPROVE || liWas == PLAYING)
				link.push(null, "notify_child_video_finish", BackendServer.obj("videoid", loVideo.id, "dorretiaid", loUser.id));
		}
		else
			throw refuse("unknown op");
		link.push(loVideo.owner, "notify_refresh_multi_video_apply_list", BackendServer.obj("videoid", loVideo.id));
		return BackendServer.obj("videoid", loVideo.id, "op", liOp, "result", 1);
	}

	// the applies changed after "updatetime", newest first: all of them for the host, the caller's own for others
	private Object applyList(BackendServer.Call aoCall) throws Exception
	{
		Media.Video loVideo = liveVideo(aoCall);
		String lstrUser = aoCall.get("dorretiaid");
		long llAfter = 0;
		try
		{
			llAfter = Long.parseLong(aoCall.get("updatetime").trim());
		}
		catch (NumberFormatException e)
		{
		}
		List<Apply> loList = new ArrayList<Apply>();
		for (Apply loApply : appliesOf(loVideo.id).values())
			if (loApply.updateTime > llAfter && (loVideo.owner.equals(lstrUser) || loApply.user.equals(lstrUser)))
				loList.add(loApply);
		loList.sort((a, b) -> Long.compare(b.updateTime, a.updateTime));
		List<Object> loData = new ArrayList<Object>();
		for (Apply loApply : loList)
			loData.add(applyData(loApply));
		return BackendServer.obj("list", loData);
	}

	// the host agrees (op 1: the applicant gets a push address), refuses (2) or ends (3) an apply
	private Object modifyApply(BackendServer.Call aoCall) throws Exception
	{
		Media.Video loVideo = ownVideo(aoCall);
		Apply loApply = appliesOf(loVideo.id).get(aoCall.get("applyid"));
		if (loApply == null)
			throw refuse("no such apply");
		int liOp = aoCall.getInt("op", 0);
		if (liOp == 1)
		{
			for (Apply loOther : appliesOf(loVideo.id).values())
				if (loOther != loApply && (loOther.status == APPROVE || loOther.status == PLAYING))
					throw refuse("a co-host is on already");
			loApply.token = UUID.randomUUID().toString().replace("-", "");
			loApply.pushUrl = rtmpUrl(loVideo.id + "_" + loApply.user) + "?token=" + loApply.token;
			loApply.status = APPROVE;
		}
		else if (liOp == 2)
			loApply.status = REJECT;
		else if (liOp == 3)
			loApply.status = KICK;
		else
			throw refuse("unknown op");
		loApply.updateTime = nextUpdateTime();
		Map<String, Object> loData = BackendServer.obj("applydorretiaid", loApply.user, "operation", "" + liOp, "token", loApply.token,
				"videoid", loVideo.id, "pushurl", loApply.pushUrl, "result", 1);
		link.pushExcept(loVideo.owner, "notify_modify_apply_status", loData);
		if (liOp == 1)
			link.push(loApply.user, "notify_join_multi_video", BackendServer.obj("videoid", loVideo.id, "dorretiaid", loApply.user));
		link.push(loApply.user, "notify_refresh_multi_video_apply_list", BackendServer.obj("videoid", loVideo.id));
		return loData;
	}
}
