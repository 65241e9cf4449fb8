/*
 * onTouchEvent follows each finger move and grows the header's text view, reduced by PULL_RATIO,
 * while row 0 is visible. When the finger lifts, the height picks between holding at triggerHeight
 * with onRefresh or collapsing to 0. The refreshing and loading flags block repeat callbacks until
 * stopRefresh or stopLoadMore clears them. Load-more starts from a footer tap, or when scrolling
 * stops with the last row visible, using the item count saved by onScroll. The header is added in
 * the constructor and the footer only on the first setAdapter.
 */
package com.branenia.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the end. Its own refresh header is always
 * the first row (so a caller's first header is row 1); the load-more footer follows the data.
 * Pulling the header far enough and letting go calls onRefresh; reaching the footer calls
 * onLoadMore. stopRefresh/stopLoadMore end those states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the user asks for a refresh or for more rows. */
	public interface IXListViewListener {
		void onRefresh(XListView view);

		void onLoadMore(XListView view);
	}

	/**
	 * Finger travel is divided by this to get header growth, so 90 px of drag adds 50 px of
	 * header.
	 */
	private static final float PULL_RATIO = 1.8f;
	private final LinearLayout headerView;
	private final TextView headerText;
	private final TextView footerView;
	/**
	 * This is 60 dp in pixels. At density 2 a pull needs 120 px of header height to trigger a
	 * refresh.
	 */
	private final int triggerHeight;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 means no gesture is being tracked. It is reset by any action other than down or move.
	 */
	private float lastY = -1;
	/**
	 * Copied from onScroll and used to tell whether the last row is on screen.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float d = context.getResources().getDisplayMetrics().density;
		triggerHeight = (int) (60 * d);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setTextColor(Color.GRAY);
		headerView.addView(headerText);
		// The header starts at zero height, so it takes no room until pulled.
		setHeaderHeight(0);
		// Added before any adapter and not selectable, so it stays row 0.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(Color.GRAY);
		footerView.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Registered on super so the list receives its own scroll callbacks.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps the footer from being added a second time when setAdapter is called
		// again.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
		// Footer visibility is reapplied from pullLoadEnable each time an adapter is set.
		footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Collapses the header but leaves the refreshing flag as it is.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			// Clears the loading flag, so a later re-enable can start a load again.
			loading = false;
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		// The flag is cleared first because setHeaderHeight picks its text from it, so the text
		// reverts to the pull prompt.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		// The request is dropped while disabled or while a load runs, so onLoadMore fires once per
		// load until stopLoadMore.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	private void setHeaderHeight(int height) {
		// The pull height lives on headerText's layout params, not headerView's. Those params can
		// be null before layout, so fresh ones are made.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		}
		// Clamped so that dragging back up past zero leaves the header at 0.
		lp.height = Math.max(0, height);
		headerText.setLayoutParams(lp);
		headerText.setGravity(Gravity.CENTER);
		// The refreshing text takes precedence. Otherwise the release prompt shows once the height
		// reaches triggerHeight, and the pull prompt shows below it.
		headerText.setText(refreshing ? "正在刷新..." : height >= triggerHeight ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no down seen yet starts tracking here, so dy is 0 rather than a
				// jump.
				if (lastY < 0) {
					lastY = ev.getRawY();
				}
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Reads the current pull height back from the header params, or 0 when none are
				// set.
				int current = headerText.getLayoutParams() == null ? 0 : headerText.getLayoutParams().height;
				// A pull happens only when row 0 is visible and the header is already open or the
				// finger moves down. Once the header is open, upward moves shrink it again.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (current > 0 || dy > 0)) {
					// For example, a current height of 40 and dy of 36 give 40 + 36 / 1.8 = 60.
					setHeaderHeight((int) (current + dy / PULL_RATIO));
					// Keeps the header at the top while it grows. Returning true stops the list
					// from handling the move.
					setSelection(0);
					return true;
				}
				break;
			default:
				// Up, cancel and any other action end the gesture.
				lastY = -1;
				int height = headerText.getLayoutParams() == null ? 0 : headerText.getLayoutParams().height;
				if (pullRefreshEnable && !refreshing && height > 0) {
					// A pull that reached triggerHeight holds the header at exactly that height
					// with the refreshing text until stopRefresh. Shorter pulls snap shut.
					if (height >= triggerHeight) {
						refreshing = true;
						setHeaderHeight(triggerHeight);
						if (listener != null) {
							listener.onRefresh(this);
						}
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requires scrolling to have stopped with the last row visible. The totalItemCount > 0
		// check skips the case before onScroll has reported any rows.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= totalItemCount - 1 && totalItemCount > 0) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}
}
