package com.branenia.view;

/**
 * Load-more footer: A user's posts.
 */
public class ShenTuShuoLoadMoreView extends TextLoadMoreView {

	public ShenTuShuoLoadMoreView() {
		super("没有更多动态了");
	}
}
