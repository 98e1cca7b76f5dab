// Part of the backend stand-in (stubs/server/README.md): the users' fixed channels (kept in Media's
// channels), their categories (Media's columns), histories (the channel's videos) and play lists.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Channels
{
	/** How many channels one user may create. */
	public static final int CREATE_NUM = 1;
	// ShowChaneInfo.ACTION_ADD, ACTION_MODIFY, ACTION_DELETE
	static final int ADD = 1, MODIFY = 2, DELETE = 3;

	public static class Play
	{
		public String id, content = "", date = "", time = "";
	}

	final BackendServer server;
	/** Each channel's play list, in order. */
	public final Map<String, List<Play>> playLists = new ConcurrentHashMap<String, List<Play>>();
	private final AtomicInteger miNextPlay = new AtomicInteger(1);

	Channels(BackendServer aoServer)
	{
		server = aoServer;
		aoServer.register("fixchannelinfo.php", this::fixChannelInfo);
		aoServer.register("userfixchannel.php", this::userFixChannel);
		aoServer.register("checkfixedchannelexists.php",
				c -> BackendServer.obj("channelid", c.get("channelid"), "ret", server.media.channels.containsKey(c.get("channelid")) ? 1 : 0));
		aoServer.register("fixchannelcategory.php", this::categories);
		aoServer.register("fixchannelhistory.php", this::history);
		aoServer.register("fixchannelplaylist.php", c -> BackendServer.obj("list", plays(playList(channel(c, false).id))));
		aoServer.register("modifyfixchannelplaylist.php", this::modifyPlayList);
	}

	private static BackendServer.Refused refuse(String astrMsg)
	{
		return new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", astrMsg));
	}

	// the call's channel; abOwn: it must be the caller's
	private Media.Channel channel(BackendServer.Call aoCall, boolean abOwn) throws BackendServer.Refused
	{
		Media.Channel loChannel = server.media.channels.get(aoCall.get("channelid"));
		if (loChannel == null)
			throw refuse("no such channel");
		if (abOwn && !loChannel.owner.equals(aoCall.get("dorretiaid")))
			throw refuse("not your channel");
		return loChannel;
	}

	private List<Play> playList(String astrChannelID)
	{
		return playLists.computeIfAbsent(astrChannelID, k -> new CopyOnWriteArrayList<Play>());
	}

	private static Map<String, Object> play(Play aoPlay)
	{
		return BackendServer.obj("id", aoPlay.id, "content", aoPlay.content, "date", aoPlay.date, "time", aoPlay.time);
	}

	private static List<Object> plays(List<Play> aoList)
	{
		List<Object> loList = new ArrayList<Object>();
		for (Play loPlay : aoList)
			loList.add(play(loPlay));
		return loList;
	}

	public List<Media.Channel> channelsOf(String astrUser)
	{
		List<Media.Channel> loList = new ArrayList<Media.Channel>();
		for (Media.Channel loChannel : server.media.channels.values())
			if (loChannel.owner.equals(astrUser))
				loList.add(loChannel);
		return loList;
	}

	// no channel id (or "0"): the user's new channel; else a change of the user's channel
	private Object fixChannelInfo(BackendServer.Call aoCall) throws Exception
	{
		String lstrUser = aoCall.get("dorretiaid");
		if (server.account.user(lstrUser) == null)
			throw refuse("no such user");
		Media.Channel loChannel;
		String lstrID = aoCall.get("channelid");
		if (lstrID.length() == 0 || lstrID.equals("0"))
		{
			if (aoCall.get("title").trim().length() == 0)
				throw refuse("empty title");
			if (channelsOf(lstrUser).size() >= CREATE_NUM)
				throw refuse("no more channels");
			loChannel = server.media.addChannel(aoCall.get("title"), lstrUser, "");
		}
		else
			loChannel = channel(aoCall, true);
		if (aoCall.get("title").trim().length() > 0)
			loChannel.title = aoCall.get("title");
		if (aoCall.get("image").length() > 0)
			loChannel.image = aoCall.get("image");
		if (aoCall.form.containsKey("trailer"))
			loChannel.trailer = aoCall.get("trailer");
		if (aoCall.form.containsKey("status"))
			loChannel.playType = aoCall.getInt("status", 0);		// CreateShow sends the play type as status
		if (aoCall.form.containsKey("category"))
		{
			loChannel.category = aoCall.get("category");
			// the channel is listed in the columns its category names (by id or name)
			List<String> loNames = Arrays.asList(loChannel.category.split("\\|"));
			for (Media.Column loColumn : server.media.columns)
			{
				loColumn.channelIds.remove(loChannel.id);
				if (loNames.contains("" + loColumn.id) || loNames.contains(loColumn.name))
					loColumn.channelIds.add(loChannel.id);
			}
		}
		return server.media.channelData(loChannel, lstrUser);
	}

	private Object userFixChannel(BackendServer.Call aoCall)
	{
		List<Object> loList = new ArrayList<Object>();
		for (Media.Channel loChannel : channelsOf(aoCall.get("dorretiaid")))
			loList.add(server.media.channelData(loChannel, aoCall.get("dorretiaid")));
		return BackendServer.obj("totalcreatenum", CREATE_NUM, "list", loList);
	}

	private Object categories(BackendServer.Call aoCall)
	{
		List<Object> loList = new ArrayList<Object>();
		for (Media.Column loColumn : server.media.columns)
			loList.add(BackendServer.obj("id", loColumn.id, "datatype", loColumn.datatype, "name", loColumn.name));
		return BackendServer.obj("totalcount", loList.size(), "list", loList);
	}

	// the channel's videos, newest first, a page from after the video id given ("0": the first page)
	private Object history(BackendServer.Call aoCall) throws Exception
	{
		Media.Channel loChannel = channel(aoCall, false);
		List<Media.Video> loAll = new ArrayList<Media.Video>();
		for (String lstrID : server.media.videoOrder)
		{
			Media.Video loVideo = server.media.videos.get(lstrID);
			if (loVideo != null && !loVideo.hidden && loVideo.channelId.equals(loChannel.id))
				loAll.add(loVideo);
		}
		int liStart = 0;
		for (int i = 0; i < loAll.size(); i++)
			if (loAll.get(i).id.equals(aoCall.get("videoid")))
				liStart = i + 1;
		List<Object> loPage = new ArrayList<Object>();
		for (int i = liStart; i < loAll.size() && i < liStart + Media.PAGE; i++)
			loPage.add(server.media.videoData(loAll.get(i), aoCall.get("dorretiaid")));
		Map<String, Object> loData = BackendServer.obj("totalcount", loAll.size(), "curpage", liStart / Media.PAGE, "version", "1",
				"list", loPage);
		Media.Video loLive = server.media.videos.get(loChannel.liveVideoId);
		if (loLive != null && loLive.live)
			loData.put("livevideo", server.media.videoData(loLive, aoCall.get("dorretiaid")));
		return loData;
	}

	private Object modifyPlayList(BackendServer.Call aoCall) throws Exception
	{
		Media.Channel loChannel = channel(aoCall, true);
		List<Play> loList = playList(loChannel.id);
		int liAction = aoCall.getInt("action", 0);
		Play loPlay = null;
		for (Play loOne : loList)
			if (loOne.id.equals(aoCall.get("playid")))
				loPlay = loOne;
		if (liAction == ADD)
		{
			if (aoCall.get("content").trim().length() == 0)
				throw refuse("empty content");
			loPlay = new Play();
			loPlay.id = "" + miNextPlay.getAndIncrement();
			loList.add(loPlay);
		}
		else if (liAction != MODIFY && liAction != DELETE)
			throw refuse("unknown action");
		else if (loPlay == null)
			throw refuse("no such play item");
		if (liAction == DELETE)
			loList.remove(loPlay);
		else
		{
			loPlay.content = aoCall.get("content");
			loPlay.date = aoCall.get("date");
			loPlay.time = aoCall.get("time");
		}
		return BackendServer.obj("action", liAction, "play", play(loPlay));
	}
}
