/*
 * Holds app-wide constants in a final class with a private constructor, so it can be neither
 * subclassed nor instantiated. It groups a developer-mode flag, a fixed list of image URLs and two
 * string keys, all reached statically, for example as Constants.IMAGES or
 * Constants.Extra.IMAGE_POSITION.
 */
package com.SYRAVIA.main;

public final class Constants {

	// Config data
	public static class Config {
		/**
		 * A compile-time constant, so javac inlines it into the code that reads it. Changing it
		 * means recompiling those callers, and code guarded by it while it is false can be left
		 * out of the compiled output.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}
	
	/**
	 * final fixes only the array reference; any code can overwrite an element, and every reader
	 * then sees the change. Files are not named by index: index 0 holds 1.jpg, index 9 holds
	 * 0.jpg, index 19 holds 21.jpg and index 101 holds 103.jpg, and the last two entries come
	 * after the numbered files.
	 */
	public static final String[] IMAGES = new String[] {
		"http://cdn.example/textimg/1.jpg",
		"http://cdn.example/textimg/2.jpg",
		"http://cdn.example/textimg/3.jpg",
		"http://cdn.example/textimg/4.jpg",
		"http://cdn.example/textimg/5.jpg",
		"http://cdn.example/textimg/6.jpg",
		"http://cdn.example/textimg/7.jpg",
		"http://cdn.example/textimg/8.jpg",
		"http://cdn.example/textimg/9.jpg",
		"http://cdn.example/textimg/0.jpg",

		"http://cdn.example/textimg/11.jpg",
		"http://cdn.example/textimg/12.jpg",
		"http://cdn.example/textimg/13.jpg",
		"http://cdn.example/textimg/14.jpg",
		"http://cdn.example/textimg/15.jpg",
		"http://cdn.example/textimg/16.jpg",
		"http://cdn.example/textimg/17.jpg",
		"http://cdn.example/textimg/18.jpg",
		"http://cdn.example/textimg/19.jpg",
		"http://cdn.example/textimg/21.jpg",
		
		"http://cdn.example/textimg/22.jpg",
		"http://cdn.example/textimg/23.jpg",
		"http://cdn.example/textimg/24.jpg",
		"http://cdn.example/textimg/25.jpg",
		"http://cdn.example/textimg/26.jpg",
		"http://cdn.example/textimg/27.jpg",
		"http://cdn.example/textimg/28.jpg",
		"http://cdn.example/textimg/29.jpg",
		"http://cdn.example/textimg/30.jpg",
		"http://cdn.example/textimg/31.jpg",

		"http://cdn.example/textimg/32.jpg",
		"http://cdn.example/textimg/33.jpg",
		"http://cdn.example/textimg/34.jpg",
		"http://cdn.example/textimg/35.jpg",
		"http://cdn.example/textimg/36.jpg",
		"http://cdn.example/textimg/37.jpg",
		"http://cdn.example/textimg/38.jpg",
		"http://cdn.example/textimg/39.jpg",
		"http://cdn.example/textimg/40.jpg",
		"http://cdn.example/textimg/41.jpg",

		"http://cdn.example/textimg/42.jpg",
		"http://cdn.example/textimg/43.jpg",
		"http://cdn.example/textimg/44.jpg",
		"http://cdn.example/textimg/45.jpg",
		"http://cdn.example/textimg/46.jpg",
		"http://cdn.example/textimg/47.jpg",
		"http://cdn.example/textimg/48.jpg",
		"http://cdn.example/textimg/49.jpg",
		"http://cdn.example/textimg/50.jpg",
		"http://cdn.example/textimg/51.jpg",

		"http://cdn.example/textimg/52.jpg",
		"http://cdn.example/textimg/53.jpg",
		"http://cdn.example/textimg/54.jpg",
		"http://cdn.example/textimg/55.jpg",
		"http://cdn.example/textimg/56.jpg",
		"http://cdn.example/textimg/57.jpg",
		"http://cdn.example/textimg/58.jpg",
		"http://cdn.example/textimg/59.jpg",
		"http://cdn.example/textimg/60.jpg",
		"http://cdn.example/textimg/61.jpg",
		 
		"http://cdn.example/textimg/62.jpg",
		"http://cdn.example/textimg/63.jpg",
		"http://cdn.example/textimg/64.jpg",
		"http://cdn.example/textimg/65.jpg",
		"http://cdn.example/textimg/66.jpg",
		"http://cdn.example/textimg/67.jpg",
		"http://cdn.example/textimg/68.jpg",
		"http://cdn.example/textimg/69.jpg",
		"http://cdn.example/textimg/70.jpg",
		"http://cdn.example/textimg/71.jpg",

		"http://cdn.example/textimg/72.jpg",
		"http://cdn.example/textimg/73.jpg",
		"http://cdn.example/textimg/74.jpg",
		"http://cdn.example/textimg/75.jpg",
		"http://cdn.example/textimg/76.jpg",
		"http://cdn.example/textimg/77.jpg",
		"http://cdn.example/textimg/78.jpg",
		"http://cdn.example/textimg/79.jpg",
		"http://cdn.example/textimg/80.jpg",
		"http://cdn.example/textimg/81.jpg",

		"http://cdn.example/textimg/82.jpg",
		"http://cdn.example/textimg/83.jpg",
		"http://cdn.example/textimg/84.jpg",
		"http://cdn.example/textimg/85.jpg",
		"http://cdn.example/textimg/86.jpg",
		"http://cdn.example/textimg/87.jpg",
		"http://cdn.example/textimg/88.jpg",
		"http://cdn.example/textimg/89.jpg",
		"http://cdn.example/textimg/90.jpg",
		"http://cdn.example/textimg/91.jpg",

		"http://cdn.example/textimg/92.jpg",
		"http://cdn.example/textimg/93.jpg",
		"http://cdn.example/textimg/94.jpg",
		"http://cdn.example/textimg/95.jpg",
		"http://cdn.example/textimg/96.jpg",
		"http://cdn.example/textimg/97.jpg",
		"http://cdn.example/textimg/98.jpg",
		"http://cdn.example/textimg/99.jpg",
		"http://cdn.example/textimg/100.jpg",
		"http://cdn.example/textimg/101.jpg",

		"http://cdn.example/textimg/102.jpg",
		"http://cdn.example/textimg/103.jpg",
		"",
		"http://wrong.site.com/corruptedLink"

	};
	/**
	 * Two string key constants. A value stored under one is found only by reading with the
	 * identical string, so keep using these fields rather than copies of their text.
	 */
	public static class Extra {
		public static final String IMAGES = "com.example.admin.imageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	/**
	 * Private and empty, so outside code can't create an instance and everything is reached
	 * statically.
	 */
	private Constants() {
	}
}
