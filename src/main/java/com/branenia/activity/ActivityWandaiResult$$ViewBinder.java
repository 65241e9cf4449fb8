/*
 * Binds the print-result screen. The list is found as a required RecyclerView and stored on the
 * activity. The back image gets a debounced click that forwards to the activity's onClick. unbind
 * clears the field and the listener, and throws if it is called a second time.
 */
package com.branenia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class ActivityWandaiResult$$ViewBinder<T extends ActivityWandaiResult> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActivityWandaiResult> implements Unbinder {
    protected T target;

    private View imgBackView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType both finds and casts the view, failing with the quoted description
      // if the id is missing or the view is not a RecyclerView.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.rec_wandai, "field 'recyclerView'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
      imgBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;

      imgBackView.setOnClickListener(null);
      imgBackView = null;

      this.target = null;
    }
  }
}
