/*
 * Binds ShopListAdapter's eight view fields to views found by id in a source, and clears them
 * again. bind creates an InnerUnbinder, whose constructor looks up each view by id, checks its
 * type and stores it in the target. unbind sets every field and the held target to null.
 */
package com.branenia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class ShopListAdapter$$ViewBinder<T extends ShopListAdapter> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target only between bind and unbind.
   */
  protected static class InnerUnbinder<T extends ShopListAdapter> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
      // quoted field name is used in that error message.
      target.ivShopIcon = finder.findRequiredViewAsType(source, R.id.iv_shop_icon, "field 'ivShopIcon'", ImageView.class);
      target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
      target.tvSellNum = finder.findRequiredViewAsType(source, R.id.tv_sell_num, "field 'tvSellNum'", TextView.class);
      target.tvShopstatus = finder.findRequiredViewAsType(source, R.id.tv_shopstatus, "field 'tvShopstatus'", TextView.class);
      target.tvShopname = finder.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tvShopname'", TextView.class);
      target.tvFreeshop = finder.findRequiredViewAsType(source, R.id.tv_freeshop, "field 'tvFreeshop'", TextView.class);
      target.tvShopdesc = finder.findRequiredViewAsType(source, R.id.tv_shopdesc, "field 'tvShopdesc'", TextView.class);
      target.tvOldprice = finder.findRequiredViewAsType(source, R.id.tv_oldprice, "field 'tvOldprice'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivShopIcon = null;
      target.tvPrice = null;
      target.tvSellNum = null;
      target.tvShopstatus = null;
      target.tvShopname = null;
      target.tvFreeshop = null;
      target.tvShopdesc = null;
      target.tvOldprice = null;

      this.target = null;
    }
  }
}
