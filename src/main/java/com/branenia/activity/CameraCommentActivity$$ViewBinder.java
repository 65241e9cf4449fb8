/*
 * Binds the comment_back view of a CameraCommentActivity to its back field and routes that view's
 * clicks through a debouncing listener to the activity's onClick. The returned unbinder later
 * clears the field and the listener, and it can be used only once.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class CameraCommentActivity$$ViewBinder<T extends CameraCommentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CameraCommentActivity> implements Unbinder {
    protected T target;

    private View view;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view2;
      // findRequiredView fails with an exception naming the field and method when the layout has
      // no comment_back view, instead of leaving back null.
      view2 = finder.findRequiredView(source, R.id.comment_back, "field 'back' and method 'onClick'");
      target.back = (ImageView) finder.castView(view2, R.id.comment_back, "field 'back'");
      // Kept so unbind can detach the click listener from the same view.
      view = view2;
      view2.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.back = null;

      view.setOnClickListener(null);
      view = null;

      this.target = null;
    }
  }
}
