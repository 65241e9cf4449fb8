/*
 * Binds the views of ShopXiangqingActivity's layout to the activity's fields and sends clicks on
 * the button to its onViewClicked method. bind creates an InnerUnbinder, whose constructor looks
 * up each view by id through the Finder and assigns it to the target. unbind later nulls those
 * same fields and detaches the click listener. Each lookup is required, so a missing id or a view
 * of the wrong type makes binding fail during construction. An unbinder can be used only once,
 * because a second unbind throws.
 */
package com.branenia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.BannerView.BannerLayout;

public class ShopXiangqingActivity$$ViewBinder<T extends ShopXiangqingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned Unbinder holds the target until unbind is called, so the caller must keep it to
    // release the views later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShopXiangqingActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Keeps the button view so unbind can still remove the click listener from it after the
     * target's button field has been cleared.
     */
    private View view2131296530;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.bannerLayout = finder.findRequiredViewAsType(source, R.id.banner, "field 'bannerLayout'", BannerLayout.class);
      target.tvBannerNum = finder.findRequiredViewAsType(source, R.id.tv_banner_num, "field 'tvBannerNum'", TextView.class);
      target.tvBannerAll = finder.findRequiredViewAsType(source, R.id.tv_banner_all, "field 'tvBannerAll'", TextView.class);
      target.tvShopShopname = finder.findRequiredViewAsType(source, R.id.tv_shop_shopname, "field 'tvShopShopname'", TextView.class);
      target.tvShopShopdec = finder.findRequiredViewAsType(source, R.id.tv_shop_shopdec, "field 'tvShopShopdec'", TextView.class);
      target.tvShopOldprice = finder.findRequiredViewAsType(source, R.id.tv_shop_oldprice, "field 'tvShopOldprice'", TextView.class);
      target.tvShopNewprice = finder.findRequiredViewAsType(source, R.id.tv_shop_newprice, "field 'tvShopNewprice'", TextView.class);
      target.tvShopNum = finder.findRequiredViewAsType(source, R.id.tv_shop_num, "field 'tvShopNum'", TextView.class);
      target.recyclerViewShop = finder.findRequiredViewAsType(source, R.id.recyclerView_shop, "field 'recyclerViewShop'", RecyclerView.class);
      target.rlBanner = finder.findRequiredViewAsType(source, R.id.rl_banner, "field 'rlBanner'", RelativeLayout.class);
      target.llContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
      target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
      target.llBaoyou = finder.findRequiredViewAsType(source, R.id.ll_baoyuo, "field 'llBaoyou'", LinearLayout.class);
      target.tvXiangqing = finder.findRequiredViewAsType(source, R.id.tv_xiangqing, "field 'tvXiangqing'", TextView.class);
      // The button is first found as a plain View because the same view is both the button field
      // and the click source; castView then checks that it really is a Button.
      View view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
      target.button = (Button) finder.castView(view, R.id.button, "field 'button'");
      view2131296530 = view;
      // DebouncingOnClickListener ignores a click that comes before the previous one has finished
      // posting, so a fast double tap reaches onViewClicked only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // target here is the final constructor parameter, not the field, so this call still
          // reaches the activity after unbind clears the field; removing the listener in unbind is
          // what stops it.
          target.onViewClicked(p0);
        }
      });
      target.tvFee365 = finder.findRequiredViewAsType(source, R.id.tv_fee365, "field 'tvFee365'", TextView.class);
      target.vw = finder.findRequiredView(source, R.id.vw, "field 'vw'");
      target.llFree365 = finder.findRequiredViewAsType(source, R.id.ll_free365, "field 'llFree365'", LinearLayout.class);
      target.tvLingyongxuzhi = finder.findRequiredViewAsType(source, R.id.tv_lingyongxuzhi, "field 'tvLingyongxuzhi'", TextView.class);
      target.scrollview = finder.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
      target.llLingyongxuzhi = finder.findRequiredViewAsType(source, R.id.ll_lingyongxuzhi, "field 'llLingyongxuzhi'", LinearLayout.class);
      target.llFree = finder.findRequiredViewAsType(source, R.id.ll_free, "field 'llFree'", LinearLayout.class);
      target.llBuy = finder.findRequiredViewAsType(source, R.id.ll_buy, "field 'llBuy'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second call, since the target reference is dropped at the end of the
      // first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bannerLayout = null;
      target.tvBannerNum = null;
      target.tvBannerAll = null;
      target.tvShopShopname = null;
      target.tvShopShopdec = null;
      target.tvShopOldprice = null;
      target.tvShopNewprice = null;
      target.tvShopNum = null;
      target.recyclerViewShop = null;
      target.rlBanner = null;
      target.llContent = null;
      target.view = null;
      target.llBaoyou = null;
      target.tvXiangqing = null;
      target.button = null;
      target.tvFee365 = null;
      target.vw = null;
      target.llFree365 = null;
      target.tvLingyongxuzhi = null;
      target.scrollview = null;
      target.llLingyongxuzhi = null;
      target.llFree = null;
      target.llBuy = null;

      // Clearing the listener releases the anonymous class, which holds the activity through the
      // captured target.
      view2131296530.setOnClickListener(null);
      view2131296530 = null;

      this.target = null;
    }
  }
}
