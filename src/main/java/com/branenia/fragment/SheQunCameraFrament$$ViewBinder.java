/*
 * Binds five views of SheQunCameraFrament and routes clicks on the layout_xuzhi view to the
 * fragment's onClick. bind creates an InnerUnbinder whose constructor assigns each required view
 * to the fragment's package-visible fields and installs a debouncing click listener. unbind clears
 * those fields, detaches that listener, and drops both references it holds.
 */
package com.branenia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SheQunCameraFrament$$ViewBinder<T extends com.branenia.fragment.SheQunCameraFrament> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SheQunCameraFrament$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.fragment.SheQunCameraFrament> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener set here, since the fragment has no field
     * for this view.
     */
    private View layoutXuzhiView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.sqzhibo_recyc_all, "field 'recyclerView'", RecyclerView.class);
      target.shequn_title_zhibo = finder.findRequiredViewAsType(source, R.id.shequn_title_zhibo, "field 'shequn_title_zhibo'", RelativeLayout.class);
      target.tv_nickName = finder.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
      target.img_icon = finder.findRequiredViewAsType(source, R.id.img_icon, "field 'img_icon'", ImageView.class);
      target.tv_look_num = finder.findRequiredViewAsType(source, R.id.tv_look_num, "field 'tv_look_num'", TextView.class);
      View view = finder.findRequiredView(source, R.id.layout_xuzhi, "method 'onClick'");
      layoutXuzhiView = view;
      // The debouncing listener ignores extra clicks that arrive before the previous one has been
      // handled, so a rapid double tap reaches target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.shequn_title_zhibo = null;
      target.tv_nickName = null;
      target.img_icon = null;
      target.tv_look_num = null;

      // The listener is removed first, so the anonymous listener, which captures target, is
      // released together with the view.
      layoutXuzhiView.setOnClickListener(null);
      layoutXuzhiView = null;


      this.target = null;
    }
  }
}
