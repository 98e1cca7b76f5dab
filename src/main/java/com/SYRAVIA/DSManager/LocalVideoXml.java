/*
 * Reads and writes a list of VideoInfo records as UTF-8 XML: a videolist root holding one video
 * element per record, with a videoid attribute, an empty videopath child and an imagepath child
 * whose text is the image URL. GetVideoList parses that shape back, keeping only the id and the
 * image URL.
 */
package com.SYRAVIA.DSManager;

import android.util.Xml;

import com.SYRAVIA.data.VideoInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class LocalVideoXml {
	public static ArrayList<VideoInfo> GetVideoList(InputStream a0xmlinput) throws Exception 
	{
		ArrayList<VideoInfo> infos = new ArrayList<VideoInfo>();
		VideoInfo info=null;
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(a0xmlinput, "UTF-8"); 
		int type = parser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT )
		{
			switch (type) 
			{
			case XmlPullParser.START_TAG:
				if ("video".equals(parser.getName())){
					// Takes the first attribute by position, which is videoid in what save writes.
					String istrVideoID = parser.getAttributeValue(0);
					info = new VideoInfo();
					info.mstrVideoID=istrVideoID;
				}
				if ("videopath".equals(parser.getName())){
					// Reads the element text so the parser moves past it; the value is not stored.
					parser.nextText();
				}
				if ("imagepath".equals(parser.getName())){
					String istr1 = parser.nextText();
					info.mstrImageUrl=istr1;
				}
				break;
			case XmlPullParser.END_TAG:
				if ("video".equals(parser.getName())){
					// A record is added only at a video end tag, so other end tags add nothing to
					// the list.
					infos.add(info);
				}
				break;
			}			
			
			type = parser.next();
		}
		return infos;
	}	
	
	public static void save(List<VideoInfo> videos, OutputStream a0Output) throws Exception 
	{
		XmlSerializer serializer = Xml.newSerializer(); 
		serializer.setOutput(a0Output, "UTF-8"); 
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "videolist"); 
		for(VideoInfo video : videos)
		{
		
			serializer.startTag(null, "video"); 
			serializer.attribute(null, "videoid", video.mstrVideoID); 
			
			serializer.startTag(null, "videopath"); 
			serializer.endTag(null, "videopath");
			
			serializer.startTag(null, "imagepath"); 
			serializer.text(video.mstrImageUrl);
			serializer.endTag(null, "imagepath");
			
			serializer.endTag(null, "video");	
		}
		serializer.endTag(null, "videolist"); 
		serializer.endDocument(); 
		a0Output.flush(); 
		// Also closes the caller's stream, so it cannot be written to after save returns.
		a0Output.close();		
	}
}
