/*
 * Connects the fragment's view fields to views in its inflated layout, and sends clicks on seven
 * of those views to the fragment's onViewClicked. bind does no lookups itself: the InnerUnbinder
 * constructor finds every view and attaches every listener. The returned unbinder keeps the
 * clicked views and the fragment. Its unbind reverses the binding: it nulls all sixteen fragment
 * fields, removes the seven listeners and drops the fragment, so a second unbind throws.
 */
package com.branenia.amendfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.CircleImageView;
import com.branenia.view.StickHeadScrollView;

/**
 * Typed on T rather than on the fragment class itself so that the same binder also serves
 * subclasses of MyBenefitFragment.
 */
public class MyBenefitFragment$$ViewBinder<T extends MyBenefitFragment>  implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The caller must keep the returned Unbinder and call unbind when the view goes away, or the
    // fragment stays reachable from the views through the listeners.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound fragment plus one raw View for each view that received a click listener; all
   * of them are set in the constructor and cleared in unbind.
   */
  protected static class InnerUnbinder<T extends MyBenefitFragment> implements Unbinder {
    protected T target;

    /**
     * These raw view references let unbind remove the listeners after the fragment's own fields
     * have already been set to null.
     */
    private View btnJoinView;

    private View llMyshetuanView;

    private View llYujingView;

    private View llUpkeyiView;

    private View llLostView;

    private View lnMainView;

    private View svMerView;

    /**
     * Each findRequired call throws if the view id is absent from the source or the view has the
     * wrong type. The quoted description names the field in that error, so binding fails at once
     * instead of leaving a null field.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvJoinday = finder.findRequiredViewAsType(source, R.id.tv_joinday, "field 'tvJoinday'", TextView.class);
      target.ivTouxiang = finder.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", CircleImageView.class);
      target.tvZhiyuanzhe = finder.findRequiredViewAsType(source, R.id.tv_zhiyuanzhe, "field 'tvZhiyuanzhe'", TextView.class);
      target.tvJigou = finder.findRequiredViewAsType(source, R.id.tv_jigou, "field 'tvJigou'", TextView.class);
      // Clickable views are found and cast in two steps, because the same view object is both
      // stored in the fragment field and kept here for the listener.
      view = finder.findRequiredView(source, R.id.btn_join, "field 'btnJoin' and method 'onViewClicked'");
      target.btnJoin = finder.castView(view, R.id.btn_join, "field 'btnJoin'");
      btnJoinView = view;
      // Butterknife's debouncing listener drops a click that arrives before the re-enable from the
      // previous click has run. This keeps a quick double tap from starting a screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All seven listeners call the same fragment method, which tells the sources apart by
          // view id.
          target.onViewClicked(p0);
        }
      });
      target.tvCanyunum = finder.findRequiredViewAsType(source, R.id.tv_canyunum, "field 'tvCanyunum'", TextView.class);
      target.tvJiuyuan = finder.findRequiredViewAsType(source, R.id.tv_jiuyuan, "field 'tvJiuyuan'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_myshetuan, "field 'llMyshetuan' and method 'onViewClicked'");
      target.llMyshetuan = finder.castView(view, R.id.ll_myshetuan, "field 'llMyshetuan'");
      llMyshetuanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_yujing, "field 'llYujing' and method 'onViewClicked'");
      target.llYujing = finder.castView(view, R.id.ll_yujing, "field 'llYujing'");
      llYujingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_upkeyi, "field 'llUpkeyi' and method 'onViewClicked'");
      target.llUpkeyi = finder.castView(view, R.id.ll_upkeyi, "field 'llUpkeyi'");
      llUpkeyiView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_lost, "field 'llLost' and method 'onViewClicked'");
      target.llLost = finder.castView(view, R.id.ll_lost, "field 'llLost'");
      llLostView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.recyclerBanner = finder.findRequiredViewAsType(source, R.id.recycler_banner, "field 'recyclerBanner'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.ln_main, "field 'lnMain' and method 'onViewClicked'");
      target.lnMain = finder.castView(view, R.id.ln_main, "field 'lnMain'");
      lnMainView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.sv_mer, "field 'svMer' and method 'onViewClicked'");
      target.svMer = finder.castView(view, R.id.sv_mer, "field 'svMer'");
      svMerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.ivRenzheng = finder.findRequiredViewAsType(source, R.id.iv_renzheng, "field 'ivRenzheng'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so repeated unbinding fails loudly instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields lets the destroyed view tree be collected, and lets fragment code test
      // a field such as tvJoinday for null to detect that the views are gone.
      target.tvJoinday = null;
      target.ivTouxiang = null;
      target.tvZhiyuanzhe = null;
      target.tvJigou = null;
      target.btnJoin = null;
      target.tvCanyunum = null;
      target.tvJiuyuan = null;
      target.llMyshetuan = null;
      target.llYujing = null;
      target.llUpkeyi = null;
      target.llLost = null;
      target.recyclerBanner = null;
      target.lnMain = null;
      target.svMer = null;
      target.tvTitle = null;
      target.ivRenzheng = null;

      // Removing each listener drops the anonymous class that holds the fragment, and only then is
      // the stored view released.
      btnJoinView.setOnClickListener(null);
      btnJoinView = null;
      llMyshetuanView.setOnClickListener(null);
      llMyshetuanView = null;
      llYujingView.setOnClickListener(null);
      llYujingView = null;
      llUpkeyiView.setOnClickListener(null);
      llUpkeyiView = null;
      llLostView.setOnClickListener(null);
      llLostView = null;
      lnMainView.setOnClickListener(null);
      lnMainView = null;
      svMerView.setOnClickListener(null);
      svMerView = null;

      // Cleared last; this is the flag the check at the top of unbind reads.
      this.target = null;
    }
  }
}
