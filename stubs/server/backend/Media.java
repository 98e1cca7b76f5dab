// Part of the backend stand-in (stubs/server/README.md): videos (live and recorded) with their
// covers and sources, channels, columns, search and the hot words counted from searches.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Media
{
	public static final int PAGE = 10;

	public static class Video
	{
		public String id, title = "", description = "", owner = "", author = "", channelId = "", tag = "", address = "";
		public String imageUrl = "", videoUrl = "";
		public String voteUrl = "";		// a vote page (the video's plug-in) when set
		public boolean live;
		public boolean hidden;
		public int orientation, width = 640, height = 480;
		public long beginTime = System.currentTimeMillis() / 1000, totalTime;
		public final AtomicInteger viewers = new AtomicInteger();		// watches counted so far
		public final Set<String> watching = ConcurrentHashMap.newKeySet();	// users watching now
	}

	public static class Channel
	{
		public String id, title = "", description = "", category = "", image = "", owner = "", trailer = "", pushUrl = "";
		public int playType;
		public String liveVideoId = "";
		public final Set<String> collectors = ConcurrentHashMap.newKeySet();
	}

	public static class Column
	{
		public int id, datatype;
		public String name = "";
		public final List<String> channelIds = new CopyOnWriteArrayList<String>();
	}

	final BackendServer server;
	public final Map<String, Video> videos = new ConcurrentHashMap<String, Video>();
	public final List<String> videoOrder = new CopyOnWriteArrayList<String>();		// newest first
	public final Map<String, Channel> channels = new ConcurrentHashMap<String, Channel>();
	public final List<Column> columns = new CopyOnWriteArrayList<Column>();
	private final Map<String, Integer> moSearchCounts = new ConcurrentHashMap<String, Integer>();
	private final AtomicInteger miHotWordPage = new AtomicInteger();
	private final AtomicInteger miNextID = new AtomicInteger(1);

	Media(BackendServer aoServer)
	{
		server = aoServer;
		aoServer.register("livelist.php", c -> videoPage(filter(true), c.getInt("page", 1), c.get("dorretiaid")));
		aoServer.register("gethotvideolist.php", c -> videoPage(byViewers(), c.getInt("page", 1), ""));
		aoServer.register("indexlist.php", this::indexList);
		aoServer.register("getthecolumn.php", this::columnList);
		aoServer.register("getthecolumnchannellist.php", this::columnChannelList);
		aoServer.register("getfixchannelinfo.php", this::fixChannelInfo);
		aoServer.register("cksearch.php", this::search);
		aoServer.register("gethotwords.php", this::hotWords);
		registerPart2();
	}

	// ---- state ----

	public String nextId()
	{
		return "" + miNextID.getAndIncrement();
	}

	/** Adds a video with a served cover and source; returns it. */
	public Video addVideo(String astrTitle, String astrOwner, boolean abLive)
	{
		Video loVideo = new Video();
		loVideo.id = nextId();
		loVideo.title = astrTitle;
		loVideo.owner = astrOwner;
		Account.User loUser = server.account.user(astrOwner);
		loVideo.author = loUser != null ? loUser.nickname : astrOwner;
		loVideo.live = abLive;
		loVideo.totalTime = abLive ? 0 : 60;
		loVideo.imageUrl = server.putFile("/files/cover/" + loVideo.id + ".png", png(0x3060A0 + 0x101010 * (loVideo.id.hashCode() % 8)));
		loVideo.videoUrl = server.putFile("/files/video/" + loVideo.id + ".flv", flv(astrTitle));
		videos.put(loVideo.id, loVideo);
		videoOrder.add(0, loVideo.id);
		return loVideo;
	}

	public Channel addChannel(String astrTitle, String astrOwner, String astrCategory)
	{
		Channel loChannel = new Channel();
		loChannel.id = nextId();
		loChannel.title = astrTitle;
		loChannel.owner = astrOwner;
		loChannel.category = astrCategory;
		loChannel.image = server.putFile("/files/channel/" + loChannel.id + ".png", png(0xA06030));
		channels.put(loChannel.id, loChannel);
		return loChannel;
	}

	public Column addColumn(String astrName, int aiDataType)
	{
		Column loColumn = new Column();
		loColumn.id = columns.size() + 1;
		loColumn.name = astrName;
		loColumn.datatype = aiDataType;
		columns.add(loColumn);
		return loColumn;
	}

	/** A solid-colour PNG (covers, icons). */
	public static byte[] png(int aiRgb)
	{
		return picture(aiRgb, "png");
	}

	/** A solid-colour picture in an ImageIO format ("png", "jpg"). */
	public static byte[] picture(int aiRgb, String astrFormat)
	{
		try
		{
			BufferedImage loImage = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 48; y++)
					loImage.setRGB(x, y, new Color(aiRgb & 0xFFFFFF).getRGB());
			ByteArrayOutputStream loOut = new ByteArrayOutputStream();
			ImageIO.write(loImage, astrFormat, loOut);
			return loOut.toByteArray();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** An FLV file's header (audio and video) and the first, empty, previous-tag size. */
	static final byte[] FLV_HEADER = { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 };

	// an FLV header and a script tag naming the video: what the player stand-in reads
	static byte[] flv(String astrTitle)
	{
		byte[] lName = astrTitle.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		ByteArrayOutputStream loOut = new ByteArrayOutputStream();
		loOut.write(FLV_HEADER, 0, FLV_HEADER.length);
		// Only the title's UTF-8 bytes follow the fixed header here, with no FLV tag framing
		// around them, so the served file has no audio or video frames, unlike a real FLV video.
		loOut.write(lName, 0, lName.length);
		return loOut.toByteArray();
	}

	List<Video> filter(boolean abLive)
	{
		List<Video> loList = new ArrayList<Video>();
		for (String lstrID : videoOrder)
		{
			Video loVideo = videos.get(lstrID);
			if (loVideo != null && !loVideo.hidden && loVideo.live == abLive)
				loList.add(loVideo);
		}
		return loList;
	}

	List<Video> byViewers()
	{
		List<Video> loList = new ArrayList<Video>();
		for (String lstrID : videoOrder)
			if (!videos.get(lstrID).hidden)
				loList.add(videos.get(lstrID));
		loList.sort(Comparator.comparingInt((Video v) -> v.viewers.get()).reversed());
		return loList;
	}

	public Map<String, Object> videoData(Video aoVideo, String astrUser)
	{
		Map<String, Object> loData = BackendServer.obj("videoid", aoVideo.id, "title", aoVideo.title, "description", aoVideo.description,
				"channelid", aoVideo.channelId, "dorretiaid", aoVideo.owner, "author", aoVideo.author, "imageurl", aoVideo.imageUrl,
				"videourl", Collections.singletonList(aoVideo.videoUrl), "islive", aoVideo.live ? 1 : 0, "orientation", aoVideo.orientation,
				"width", aoVideo.width, "height", aoVideo.height, "begintime", aoVideo.beginTime, "totaltime", aoVideo.totalTime,
				"viewercount", aoVideo.viewers.get(), "instantviewercount", aoVideo.watching.size(), "tag", aoVideo.tag,
				"address", aoVideo.address, "mainvideourl", aoVideo.videoUrl, "status", aoVideo.hidden ? 2 : 1,
				"curtime", System.currentTimeMillis() / 1000);
		loData.put("collection", isCollected(aoVideo.id, astrUser) ? 1 : 0);
		loData.put("childstatus", server.live.childStatus(aoVideo.id));
		loData.putAll(server.live.childData(aoVideo));
		if (aoVideo.voteUrl.length() > 0)
			loData.put("pluglist", Collections.singletonList(BackendServer.obj("id", aoVideo.id, "detailid", aoVideo.id, "name", "vote", "viewurl", aoVideo.voteUrl)));
		return loData;
	}

	public Map<String, Object> channelData(Channel aoChannel, String astrUser)
	{
		Account.User loOwner = server.account.user(aoChannel.owner);
		Video loLive = videos.get(aoChannel.liveVideoId);
		Map<String, Object> loData = BackendServer.obj("channelid", aoChannel.id, "title", aoChannel.title,
				"description", aoChannel.description, "category", aoChannel.category, "image", aoChannel.image,
				"dorretiaid", aoChannel.owner, "ownernickname", loOwner != null ? loOwner.nickname : "",
				"ownerimage", loOwner != null ? loOwner.portrait : "", "trailer", aoChannel.trailer, "pushurl", aoChannel.pushUrl,
				"playtype", aoChannel.playType, "collectionnumber", aoChannel.collectors.size(),
				"collection", aoChannel.collectors.contains(astrUser) ? 1 : 0, "islive", loLive != null && loLive.live ? 1 : 0);
		int liViewers = 0;
		for (Video loVideo : videos.values())
			if (loVideo.channelId.equals(aoChannel.id))
				liViewers += loVideo.viewers.get();
		loData.put("viewercount", liViewers);
		if (loLive != null && loLive.live)
			loData.put("livevideo", videoData(loLive, astrUser));
		return loData;
	}

	// one page of a list, with the list's paging keys
	static <T> Map<String, Object> page(List<T> aoAll, int aiPage, java.util.function.Function<T, Object> aoData)
	{
		List<Object> loPage = new ArrayList<Object>();
		int liPage = aiPage < 1 ? 1 : aiPage;
		for (int i = (liPage - 1) * PAGE; i < aoAll.size() && i < liPage * PAGE; i++)
			loPage.add(aoData.apply(aoAll.get(i)));
		return BackendServer.obj("totalcount", aoAll.size(), "count", loPage.size(), "curpage", liPage, "pagesize", PAGE,
				"version", "1", "list", loPage);
	}

	Map<String, Object> videoPage(List<Video> aoAll, int aiPage, String astrUser)
	{
		return page(aoAll, aiPage, v -> videoData(v, astrUser));
	}

	// ---- calls ----

	private Object indexList(BackendServer.Call aoCall)
	{
		List<Channel> loAll = new ArrayList<Channel>(channels.values());
		loAll.sort(Comparator.comparing((Channel c) -> Integer.parseInt(c.id)));
		Map<String, Object> loData = page(loAll, aoCall.getInt("page", 1), c -> channelData(c, aoCall.get("dorretiaid")));
		int liTotal = 0, liInstant = 0;
		for (Video loVideo : videos.values())
		{
			liTotal += loVideo.viewers.get();
			liInstant += loVideo.watching.size();
		}
		loData.put("totalviewercount", liTotal);
		loData.put("instanttotalviewercount", liInstant);
		return loData;
	}

	private Object columnList(BackendServer.Call aoCall)
	{
		List<Object> loList = new ArrayList<Object>();
		for (Column loColumn : columns)
			loList.add(BackendServer.obj("id", loColumn.id, "datatype", loColumn.datatype, "name", loColumn.name));
		return BackendServer.obj("totalcount", loList.size(), "list", loList);
	}

	// type 2: the column's live videos; else its first three channels on top (page 1) and the rest in pages
	private Object columnChannelList(BackendServer.Call aoCall) throws Exception
	{
		Column loColumn = null;
		for (Column loOne : columns)
			if (loOne.id == aoCall.getInt("columnid", -1))
				loColumn = loOne;
		if (loColumn == null)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "no such column"));
		int liType = aoCall.getInt("type", loColumn.datatype);
		int liPage = aoCall.getInt("page", 1);
		String lstrUser = aoCall.get("dorretiaid");
		Map<String, Object> loData;
		List<Object> loTop = new ArrayList<Object>();
		if (liType == 1)		// datatype 1: the column's live videos (SearchViewAdapter opens SearchLiveList)
		{
			List<Video> loLive = new ArrayList<Video>();
			for (Video loVideo : filter(true))
				if (loColumn.channelIds.isEmpty() || loColumn.channelIds.contains(loVideo.channelId))
					loLive.add(loVideo);
			loData = videoPage(loLive, liPage, lstrUser);
			loData.put("livelist", loData.remove("list"));
		}
		else
		{
			List<Channel> loChannels = new ArrayList<Channel>();
			for (String lstrID : loColumn.channelIds)
				if (channels.containsKey(lstrID))
					loChannels.add(channels.get(lstrID));
			for (int i = 0; i < 3 && i < loChannels.size(); i++)
				loTop.add(channelData(loChannels.get(i), lstrUser));
			loData = page(loChannels, liPage, c -> channelData(c, lstrUser));
			loData.put("channellist", loData.remove("list"));
		}
		loData.put("toplist", liPage == 1 ? loTop : new ArrayList<Object>());
		loData.put("datatype", liType);
		return loData;
	}

	private Object fixChannelInfo(BackendServer.Call aoCall) throws Exception
	{
		Channel loChannel = channels.get(aoCall.get("channelid"));
		if (loChannel == null)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "no such channel"));
		return channelData(loChannel, aoCall.get("dorretiaid"));
	}

	// videos whose title, description, author or tag holds the keyword; the keyword is counted
	private Object search(BackendServer.Call aoCall)
	{
		String lstrKey = aoCall.get("keyword").trim();
		if (lstrKey.length() > 0 && aoCall.getInt("page", 1) == 1)
			moSearchCounts.merge(lstrKey, 1, Integer::sum);
		String lstrLower = lstrKey.toLowerCase();
		List<Video> loFound = new ArrayList<Video>();
		for (String lstrID : videoOrder)
		{
			Video loVideo = videos.get(lstrID);
			String lstrText = (loVideo.title + "\n" + loVideo.description + "\n" + loVideo.author + "\n" + loVideo.tag).toLowerCase();
			if (!loVideo.hidden && lstrLower.length() > 0 && lstrText.contains(lstrLower))
				loFound.add(loVideo);
		}
		Map<String, Object> loData = videoPage(loFound, aoCall.getInt("page", 1), aoCall.get("dorretiaid"));
		loData.put("keyword", lstrKey);
		return loData;
	}

	// type 1: the 8 most searched words; type 2: the next 8 of the others, page after page
	private Object hotWords(BackendServer.Call aoCall)
	{
		List<Map.Entry<String, Integer>> loWords = new ArrayList<Map.Entry<String, Integer>>(moSearchCounts.entrySet());
		loWords.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
		int liType = aoCall.getInt("type", 1);
		List<Map.Entry<String, Integer>> loPick = new ArrayList<Map.Entry<String, Integer>>();
		if (liType == 1)
			loPick.addAll(loWords.subList(0, Math.min(8, loWords.size())));
		else if (loWords.size() > 0)
		{
			List<Map.Entry<String, Integer>> loRest = loWords.size() > 8 ? loWords.subList(8, loWords.size()) : loWords;
			int liStart = (miHotWordPage.getAndIncrement() * 8) % loRest.size();
			for (int i = 0; i < 8 && i < loRest.size(); i++)
				loPick.add(loRest.get((liStart + i) % loRest.size()));
		}
		List<Object> loList = new ArrayList<Object>();
		for (Map.Entry<String, Integer> loWord : loPick)
			loList.add(BackendServer.obj("word", loWord.getKey(), "count", loWord.getValue()));
		return BackendServer.obj("type", liType, "cachetime", 300, "list", loList);
	}

	// ---- part 2: watching, comments, history and collections ----

	public static class Comment
	{
		public String user = "", nickname = "", content = "", goodsId = "", goodsNum = "";
		public long time;
	}

	/** Each user's watched videos, newest first. */
	public final Map<String, List<String>> history = new ConcurrentHashMap<String, List<String>>();
	/** Each user's collections, newest first: "v:" + video id or "c:" + channel id. */
	public final Map<String, List<String>> collections = new ConcurrentHashMap<String, List<String>>();
	/** Each video's comments and, apart, the goods sent to it (Pay). */
	public final Map<String, List<Comment>> comments = new ConcurrentHashMap<String, List<Comment>>();
	public final Map<String, List<Comment>> gifts = new ConcurrentHashMap<String, List<Comment>>();
	/** Each video's reports (reasons). */
	public final Map<String, List<String>> reports = new ConcurrentHashMap<String, List<String>>();

	static List<String> listOf(Map<String, List<String>> aoMap, String astrKey)
	{
		return aoMap.computeIfAbsent(astrKey, k -> new CopyOnWriteArrayList<String>());
	}

	boolean isCollected(String astrVideoID, String astrUser)
	{
		return astrUser != null && listOf(collections, astrUser).contains("v:" + astrVideoID);
	}

	void registerPart2()
	{
		server.register("getvideoinfo.php", c -> videoData(video(c), c.get("dorretiaid")));
		server.register("getvideoviewercount.php", c -> {
			Video loVideo = video(c);
			return BackendServer.obj("videoid", loVideo.id, "immediatetotal", loVideo.watching.size(),
					"statistictotal", loVideo.viewers.get(), "address", loVideo.address, "location", "");
		});
		server.register("getvideoimg.php", c -> {
			List<Object> loList = new ArrayList<Object>();
			for (String lstrID : c.get("videoids").split(","))
				if (videos.containsKey(lstrID))
					loList.add(BackendServer.obj("videoid", lstrID, "imageurl", videos.get(lstrID).imageUrl));
			return BackendServer.obj("list", loList);
		});
		server.register("statisticviewcount.php", this::viewCount);
		server.register("addwatchhistory.php", c -> {
			Video loVideo = video(c);
			List<String> loHistory = listOf(history, user(c).id);
			synchronized (loHistory)
			{
				loHistory.remove(loVideo.id);
				loHistory.add(0, loVideo.id);
			}
			return BackendServer.obj("videoid", loVideo.id);
		});
		server.register("userviewhistory.php", this::viewHistory);
		server.register("usercollection.php", this::collectionList);
		server.register("setcollection.php", c -> collect(c, "v:" + video(c).id));
		server.register("setcollectionchannel.php", c -> {
			Channel loChannel = channels.get(c.get("channelid"));
			if (loChannel == null)
				throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "no such channel"));
			if (c.getInt("collect", 1) == 1)
				loChannel.collectors.add(user(c).id);
			else
				loChannel.collectors.remove(user(c).id);
			return collect(c, "c:" + loChannel.id);
		});
		server.register("reportbadreport.php", c -> {
			listOf(reports, video(c).id).add(c.get("reason"));
			return BackendServer.obj("videoid", c.get("videoid"));
		});
		server.register("hiddenvideo.php", c -> {
			Video loVideo = video(c);
			if (!loVideo.owner.equals(c.get("dorretiaid")))
				throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "not the owner"));
			loVideo.hidden = true;
			return BackendServer.obj("videoid", loVideo.id);
		});
		server.register("getdanmaku.php", this::getComments);
		server.register("releasedanmaku.php", c -> {
			Video loVideo = video(c);
			Account.User loUser = user(c);
			if (c.get("content").trim().length() == 0)
				throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "empty comment"));
			Comment loComment = new Comment();
			loComment.user = loUser.id;
			loComment.nickname = loUser.nickname;
			loComment.content = c.get("content");
			loComment.time = parseLong(c.get("time"));
			comments.computeIfAbsent(loVideo.id, k -> new CopyOnWriteArrayList<Comment>()).add(loComment);
			return BackendServer.obj("videoid", loVideo.id);
		});
	}

	static long parseLong(String astr)
	{
		try
		{
			return Long.parseLong(astr.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	Video video(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		Video loVideo = videos.get(aoCall.get("videoid"));
		if (loVideo == null)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "no such video"));
		return loVideo;
	}

	Account.User user(BackendServer.Call aoCall) throws BackendServer.Refused
	{
		Account.User loUser = server.account.user(aoCall.get("dorretiaid"));
		if (loUser == null)
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "errormsg", "not signed in"));
		return loUser;
	}

	// enter 1: one more view and one more watching now; enter 0: that viewer has left
	private Object viewCount(BackendServer.Call aoCall) throws Exception
	{
		Video loVideo = video(aoCall);
		String lstrViewer = aoCall.get("dorretiaid").length() > 0 ? aoCall.get("dorretiaid") : aoCall.get("deviceid");
		if (aoCall.getInt("enter", 1) == 1)
		{
			loVideo.viewers.incrementAndGet();
			loVideo.watching.add(lstrViewer);
		}
		else
			loVideo.watching.remove(lstrViewer);
		// the watchers and the owner hear the new count over the long link
		Map<String, Object> loCount = BackendServer.obj("videoid", loVideo.id, "immediatetotal", loVideo.watching.size(),
				"statistictotal", loVideo.viewers.get());
		for (String lstrUser : loVideo.watching)
			server.live.link.push(lstrUser, "notify_user_viewercount", loCount);
		server.live.link.push(loVideo.owner, "notify_user_viewercount", loCount);
		return BackendServer.obj("videoid", loVideo.id, "viewercount", loVideo.viewers.get());
	}

	// a user with no history is answered rs 0 (the person page's empty state)
	private Object viewHistory(BackendServer.Call aoCall) throws Exception
	{
		List<Video> loAll = new ArrayList<Video>();
		for (String lstrID : listOf(history, user(aoCall).id))
			if (videos.containsKey(lstrID) && !videos.get(lstrID).hidden)
				loAll.add(videos.get(lstrID));
		if (loAll.isEmpty())
			throw new BackendServer.Refused(BackendServer.obj("result", 0, "totalcount", 0, "curpage", aoCall.getInt("page", 1)));
		return videoPage(loAll, aoCall.getInt("page", 1), aoCall.get("dorretiaid"));
	}

	private Object collectionList(BackendServer.Call aoCall) throws Exception
	{
		String lstrUser = user(aoCall).id;
		List<Map<String, Object>> loAll = new ArrayList<Map<String, Object>>();
		for (String lstrKey : listOf(collections, lstrUser))
		{
			Map<String, Object> loItem = null;
			if (lstrKey.startsWith("v:") && videos.containsKey(lstrKey.substring(2)))
				loItem = videoData(videos.get(lstrKey.substring(2)), lstrUser);
			else if (lstrKey.startsWith("c:") && channels.containsKey(lstrKey.substring(2)))
				loItem = channelData(channels.get(lstrKey.substring(2)), lstrUser);
			if (loItem != null)
			{
				loItem.put("collectiontype", lstrKey.startsWith("v:") ? 1 : 2);
				loAll.add(loItem);
			}
		}
		return page(loAll, aoCall.getInt("page", 1), m -> m);
	}

	// collect "1" adds the item to the user's collections, "2" takes it out
	private Object collect(BackendServer.Call aoCall, String astrKey) throws Exception
	{
		List<String> loList = listOf(collections, user(aoCall).id);
		int liCollect = aoCall.getInt("collect", 1);
		synchronized (loList)
		{
			loList.remove(astrKey);
			if (liCollect == 1)
				loList.add(0, astrKey);
		}
		return BackendServer.obj("result", 1, "switch", liCollect);
	}

	// the comments and goods of a video from play time begintime on
	private Object getComments(BackendServer.Call aoCall) throws Exception
	{
		Video loVideo = video(aoCall);
		long llBegin = parseLong(aoCall.get("begintime"));
		List<Object> loList = new ArrayList<Object>();
		for (Comment loComment : comments.getOrDefault(loVideo.id, new ArrayList<Comment>()))
			if (loComment.time >= llBegin)
				loList.add(BackendServer.obj("dorretiaid", loComment.user, "nickname", loComment.nickname,
						"content", loComment.content, "time", loComment.time));
		List<Object> loGoods = new ArrayList<Object>();
		for (Comment loGift : gifts.getOrDefault(loVideo.id, new ArrayList<Comment>()))
			if (loGift.time >= llBegin)
				loGoods.add(BackendServer.obj("dorretiaid", loGift.user, "nickname", loGift.nickname, "goodsid", loGift.goodsId,
						"goodsnum", loGift.goodsNum, "presenttime", loGift.content, "time", "" + loGift.time));
		return BackendServer.obj("videoid", loVideo.id, "begintime", llBegin, "count", loList.size(), "version", "1",
				"list", loList, "goodslist", loGoods);
	}
}
