package com.branenia.view;

/**
 * Load-more footer: Treasure lists.
 */
public class TreasureingLoadMoreView extends TextLoadMoreView {

	public TreasureingLoadMoreView() {
		super("没有更多宝贝了");
	}
}
