/*
 * Static image and text helpers: one copies a rectangle of an image into a new image that keeps
 * alpha, the other formats a count of seconds.
 */
package AlleTix;

import javax.microedition.lcdui.Image;

public final class GameUtils {
	public static Image cropImage(Image source, int x, int y, int width, int height) {
		int[] rgb = new int[width * height];
		// The stride equals width, so rgb is filled row by row with exactly the rectangle, which
		// must lie inside source.
		source.getRGB(rgb, 0, width, x, y, width, height);
		return Image.createRGBImage(rgb, width, height, true);
	}
	
	/**
	 * Under 60 gives bare seconds ("45"); otherwise minutes with padded seconds, so 125 gives
	 * "2:05".
	 */
	public static String formatTime(int time) {
		if(time / 60 == 0) return ""+time;
		if(time % 60 < 10) return (time / 60)+":0"+(time % 60);
		else return (time / 60)+":"+(time % 60);
	}
}
