/*
 * Reads the display size from a throwaway canvas and the platform property once, when the class
 * loads, and serves them through static getters; the SL45i flag holds only for an exact platform
 * match.
 */
package com.mn.device;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenInfo extends Canvas {

	protected static int width;
	protected static int height;
	protected static String platform;
	protected static boolean sl45i;

	public static int getScreenWidth() {
		return width;
	}

	public static int getScreenHeight() {
		return height;
	}

	public static boolean isSL45i() {
		return sl45i;
	}

	/*
	 * used
	 *  -getWidth canvas method
	 *  -getHeight canvas method
	 *  -microedition.platform
	 */
	static {
		// Canvas is abstract, so this empty-painting subclass is built just to query its size.
		Canvas c = new ScreenInfo();
		width = c.getWidth();
		height = c.getHeight();
		
		platform = System.getProperty("microedition.platform");
		sl45i = "SL45i".equals(platform);
	}

	protected void paint(Graphics g) {
		// intentionally empty
	}

	protected ScreenInfo() {
	}

}
