package com.branenia.view;

/**
 * Load-more footer: Community lists.
 */
public class ShequnLoadMoreView extends TextLoadMoreView {

	public ShequnLoadMoreView() {
		super("没有更多社群了");
	}
}
