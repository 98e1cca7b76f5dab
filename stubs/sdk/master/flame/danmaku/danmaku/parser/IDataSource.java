// Stand-in for the danmaku library's data source: what a loader read, for a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
	T data();
}
