package com.branenia.view.ClassGiftView;

/**
 * A screen position in pixels, the value type of the gift fly-in animation.
 */
public class Point {

	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
