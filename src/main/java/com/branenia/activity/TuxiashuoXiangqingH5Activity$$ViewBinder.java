/*
 * Binds the detail activity's views and click handlers through ButterKnife. The constructor looks
 * up each required view in the source by resource id and assigns it to the matching target field.
 * It also routes clicks on six views to target.onViewClicked through debouncing listeners. Each
 * clickable view is kept in a field of its own so that unbind can detach its listener later.
 * unbind clears the target's view fields, those listeners and the target reference, so a second
 * call throws IllegalStateException.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.branenia.R;

public class TuxiashuoXiangqingH5Activity$$ViewBinder<T extends com.branenia.activity.TuxiashuoXiangqingH5Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned InnerUnbinder is the only handle that can release these bindings, so the caller
    // must keep it until it wants the views and listeners dropped.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.activity.TuxiashuoXiangqingH5Activity> implements Unbinder {
    /**
     * Set once in the constructor and nulled at the end of unbind, this reference also serves as
     * the flag that tells unbind whether the bindings are still live.
     */
    protected T target;

    /**
     * Each clickable view is held here so unbind can remove its listener; for the back and share
     * views, which have no target field, these fields are the only references.
     */
    private View view2131296702;

    private View view2131298425;

    private View view2131297052;

    private View view2131299160;

    private View view2131297337;

    private View view2131296956;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails if the id is absent from source or the view is not a
      // BridgeWebView, and the description string is used in that error.
      target.wbSkynet = finder.findRequiredViewAsType(source, R.id.wb_skynet, "field 'wbSkynet'", BridgeWebView.class);
      // Lookup and cast are split because this view needs a target field and a click listener, so
      // the raw View is reused for both.
      view = finder.findRequiredView(source, R.id.editText, "field 'editText' and method 'onViewClicked'");
      target.editText = finder.castView(view, R.id.editText, "field 'editText'");
      view2131296702 = view;
      // DebouncingOnClickListener ignores a click that arrives before the previous one has been
      // dispatched, so quick double taps reach onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvCommentNum = finder.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'tvCommentNum'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_comment, "field 'rlComment' and method 'onViewClicked'");
      target.rlComment = finder.castView(view, R.id.rl_comment, "field 'rlComment'");
      view2131298425 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_collect, "field 'imgCollect' and method 'onViewClicked'");
      target.imgCollect = finder.castView(view, R.id.img_collect, "field 'imgCollect'");
      view2131297052 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pinglunfabu, "field 'tvPinglunfabu' and method 'onViewClicked'");
      target.tvPinglunfabu = finder.castView(view, R.id.tv_pinglunfabu, "field 'tvPinglunfabu'");
      view2131299160 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.editTextBody = finder.findRequiredViewAsType(source, R.id.editTextBody, "field 'editTextBody'", LinearLayout.class);
      // Only a click handler is bound for this id and the next one, with no target field assigned.
      view = finder.findRequiredView(source, R.id.layout_base_back3, "method 'onViewClicked'");
      view2131297337 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.imageView_base_right3, "method 'onViewClicked'");
      view2131296956 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind after the bindings are gone.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Dropping these references lets the views be released with the hierarchy, and the activity
      // must not use the fields after this point.
      target.wbSkynet = null;
      target.editText = null;
      target.tvCommentNum = null;
      target.rlComment = null;
      target.imgCollect = null;
      target.tvPinglunfabu = null;
      target.editTextBody = null;

      // The listener is removed before the field is nulled because the field is the only reference
      // to that view here.
      view2131296702.setOnClickListener(null);
      view2131296702 = null;
      view2131298425.setOnClickListener(null);
      view2131298425 = null;
      view2131297052.setOnClickListener(null);
      view2131297052 = null;
      view2131299160.setOnClickListener(null);
      view2131299160 = null;
      view2131297337.setOnClickListener(null);
      view2131297337 = null;
      view2131296956.setOnClickListener(null);
      view2131296956 = null;

      this.target = null;
    }
  }
}
