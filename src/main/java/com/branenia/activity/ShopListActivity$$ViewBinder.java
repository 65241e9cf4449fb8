/*
 * Fills the view fields of a ShopListActivity from its layout and later clears them. bind hands
 * the work to InnerUnbinder, whose constructor looks up each of the ten views by id through the
 * Finder and stores them on the target. The returned Unbinder holds the target until unbind sets
 * every field back to null. The layout holding these ids must already be in place when bind runs,
 * because every lookup is a required one.
 */
package com.branenia.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class ShopListActivity$$ViewBinder<T extends ShopListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShopListActivity> implements Unbinder {
    protected T target;

    /**
     * Each required lookup throws instead of returning null when the id is absent, and the quoted
     * field name is the label used in that error. viewFree and viewBuy stay plain View, while the
     * others are cast to their declared types.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvShopFree = finder.findRequiredViewAsType(source, R.id.tv_shop_free, "field 'tvShopFree'", TextView.class);
      target.viewFree = finder.findRequiredView(source, R.id.view_free, "field 'viewFree'");
      target.rlFree = finder.findRequiredViewAsType(source, R.id.rl_free, "field 'rlFree'", RelativeLayout.class);
      target.tvShopBuy = finder.findRequiredViewAsType(source, R.id.tv_shop_buy, "field 'tvShopBuy'", TextView.class);
      target.viewBuy = finder.findRequiredView(source, R.id.view_buy, "field 'viewBuy'");
      target.rlBuy = finder.findRequiredViewAsType(source, R.id.rl_buy, "field 'rlBuy'", RelativeLayout.class);
      target.recyclerViewShop = finder.findRequiredViewAsType(source, R.id.recyclerView_shop, "field 'recyclerViewShop'", RecyclerView.class);
      target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
      target.llBlackpage = finder.findRequiredViewAsType(source, R.id.ll_blackpage, "field 'llBlackpage'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each Unbinder can be used only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvShopFree = null;
      target.viewFree = null;
      target.rlFree = null;
      target.tvShopBuy = null;
      target.viewBuy = null;
      target.rlBuy = null;
      target.recyclerViewShop = null;
      target.swipeRefreshLayout = null;
      target.title = null;
      target.llBlackpage = null;

      // Clearing the reference marks this binder as spent.
      this.target = null;
    }
  }
}
