/*
 * Binds CooPartnerActivity's back image and grid view from the layout and attaches a debouncing
 * click listener to the back view that calls onViewClicked. unbind clears both fields, removes the
 * listener and drops the target; calling it a second time throws IllegalStateException.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.ScrollGridView;

public class CooPartnerActivity$$ViewBinder<T extends CooPartnerActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CooPartnerActivity> implements Unbinder {
    protected T target;

    /**
     * Remembers the back view so unbind can detach the listener it set.
     */
    private View view2131296395;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
      target.back = finder.castView(view, R.id.back, "field 'back'");
      view2131296395 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
      // Fails at bind time if the grid id is missing or the view is not a ScrollGridView.
      target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", ScrollGridView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.back = null;
      target.gridView = null;

      view2131296395.setOnClickListener(null);
      view2131296395 = null;

      this.target = null;
    }
  }
}
