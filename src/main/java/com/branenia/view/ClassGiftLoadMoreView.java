package com.branenia.view;

/**
 * Load-more footer: Class gift lists.
 */
public class ClassGiftLoadMoreView extends TextLoadMoreView {

	public ClassGiftLoadMoreView() {
		super("没有更多记录了");
	}
}
