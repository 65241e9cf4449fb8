/*
 * Connects SkynetFragment's annotated fields and click handler to its inflated layout. bind hands
 * the target, finder and source to InnerUnbinder. Its constructor looks up six required views,
 * stores each in the matching target field, and attaches a click listener to three of them that
 * forwards to the target's onViewClicked. unbind reverses this by clearing the fields and
 * detaching those listeners, and it can run once per binding.
 */
package com.branenia.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.branenia.R;
import com.branenia.view.CircleImageView;

public class SkynetFragment$$ViewBinder<T extends SkynetFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the three clickable views so that unbind clears exactly what the
   * constructor set. A null target means the binding was already released.
   */
  protected static class InnerUnbinder<T extends SkynetFragment> implements Unbinder {
    protected T target;

    private View view2131297680;

    private View view2131297279;

    private View view2131298001;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView fails when an id is missing from source, so all six views must be in the
      // inflated layout. The description string names the field in that failure.
      View view;
      view = finder.findRequiredView(source, R.id.ll_personl_info, "field 'llPersonlInfo' and method 'onViewClicked'");
      target.llPersonlInfo = finder.castView(view, R.id.ll_personl_info, "field 'llPersonlInfo'");
      view2131297680 = view;
      // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double
      // tap reaches onViewClicked only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_right_only, "field 'ivRightOnly' and method 'onViewClicked'");
      target.ivRightOnly = finder.castView(view, R.id.iv_right_only, "field 'ivRightOnly'");
      view2131297279 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
      target.netErrorLl = finder.findRequiredViewAsType(source, R.id.net_error_ll, "field 'netErrorLl'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.net_refresh_btn, "field 'netRefreshBtn' and method 'onViewClicked'");
      target.netRefreshBtn = finder.castView(view, R.id.net_refresh_btn, "field 'netRefreshBtn'");
      view2131298001 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.webView = finder.findRequiredViewAsType(source, R.id.wb_skynet, "field 'webView'", BridgeWebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so a second call throws here instead of
      // touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.llPersonlInfo = null;
      target.ivRightOnly = null;
      target.rlTitle = null;
      target.netErrorLl = null;
      target.netRefreshBtn = null;
      target.webView = null;

      // Removing the listeners stops the views from holding references back to the fragment
      // through the anonymous classes.
      view2131297680.setOnClickListener(null);
      view2131297680 = null;
      view2131297279.setOnClickListener(null);
      view2131297279 = null;
      view2131298001.setOnClickListener(null);
      view2131298001 = null;

      this.target = null;
    }
  }
}
