// Stand-in for the danmaku library's loader factory: the comment XML loader reads the whole stream
// and serves it to BiliDanmukuParser as an InputStream.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Only the "bili" tag gives a loader, a new one each call; the library also serves an AcFun tag
 * and reuses one loader per tag.
 */
public class DanmakuLoaderFactory {
	public static final String TAG_BILI = "bili";

	public static ILoader create(String tag) {
		if (!TAG_BILI.equalsIgnoreCase(tag)) {
			return null;
		}
		return new ILoader() {
			private byte[] mData;

			@Override
			public void load(InputStream in) throws IllegalDataException {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					mData = out.toByteArray();
				} catch (IOException e) {
					throw new IllegalDataException(e);
				}
			}

			@Override
			public IDataSource<InputStream> getDataSource() {
				if (mData == null) {
					return null;
				}
				return new IDataSource<InputStream>() {
					@Override
					public InputStream data() {
						return new ByteArrayInputStream(mData);
					}
				};
			}
		};
	}
}
