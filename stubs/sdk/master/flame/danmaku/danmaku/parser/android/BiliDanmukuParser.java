// Stand-in for the danmaku library's comment XML parser: reads <d p="time,type,size,color,...">text</d>
// (time in seconds, size before density scaling, colour as decimal RGB) from the data source into
// Danmakus; entries it can't read are skipped.
package master.flame.danmaku.danmaku.parser.android;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class BiliDanmukuParser extends BaseDanmakuParser {

	@Override
	protected Danmakus parse() {
		Danmakus result = new Danmakus();
		if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
			return result;
		}
		float density = mDisp != null ? mDisp.getDensity() : 1f;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput((InputStream) mDataSource.data(), "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG || !"d".equals(xml.getName())) {
					continue;
				}
				String p = xml.getAttributeValue(null, "p");
				String text = xml.nextText();
				String[] values = p == null ? new String[0] : p.split(",");
				if (values.length < 4) {
					continue;
				}
				try {
					BaseDanmaku item = DanmakuFactory.createDanmaku(Integer.parseInt(values[1].trim()));
					if (item == null) {
						continue;
					}
					item.time = (long) (Float.parseFloat(values[0]) * 1000);
					item.textSize = Float.parseFloat(values[2]) * (density - 0.6f);
					item.textColor = 0xFF000000 | (int) (Long.parseLong(values[3].trim()) & 0xFFFFFF);
					item.text = text;
					result.addItem(item);
				} catch (NumberFormatException e) {
				}
			}
		} catch (Exception e) {
			// Malformed XML: keep the comments read before it.
		}
		return result;
	}
}
