package com.branenia.view;

/**
 * Load-more footer: Comment lists.
 */
public class CommentLoadMoreView extends TextLoadMoreView {

	public CommentLoadMoreView() {
		super("没有更多评论了");
	}
}
