// Stand-in for the danmaku library's error for comment data that can't be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
