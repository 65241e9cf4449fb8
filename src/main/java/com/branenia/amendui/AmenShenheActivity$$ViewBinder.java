/*
 * Binds the review-status screen's views to the activity's fields and sends clicks on the back
 * image and the reset button to its onViewClicked. The two clickable views are kept so unbind can
 * remove their listeners. unbind nulls every field and throws if it is called a second time.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

/**
 * bind only wraps the work done in the InnerUnbinder constructor.
 */
public class AmenShenheActivity$$ViewBinder<T extends AmenShenheActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AmenShenheActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove this view's listener; the next field serves the same purpose
     * for its view.
     */
    private View view2131298529;

    private View view2131298401;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The lookup fails when the id is absent from the layout, and the description string names
      // the field for that error.
      view = finder.findRequiredView(source, R.id.sh_back, "field 'shBack' and method 'onViewClicked'");
      target.shBack = finder.castView(view, R.id.sh_back, "field 'shBack'");
      view2131298529 = view;
      // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The title, image and phone text views are only assigned to fields, with no listener to
      // remove.
      target.shTitle = finder.findRequiredViewAsType(source, R.id.sh_title, "field 'shTitle'", TextView.class);
      target.shImg = finder.findRequiredViewAsType(source, R.id.sh_img, "field 'shImg'", ImageView.class);
      view = finder.findRequiredView(source, R.id.reset_rz, "field 'resetRz' and method 'onViewClicked'");
      target.resetRz = finder.castView(view, R.id.reset_rz, "field 'resetRz'");
      view2131298401 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.phonenum = finder.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.shBack = null;
      target.shTitle = null;
      target.shImg = null;
      target.resetRz = null;
      target.phonenum = null;

      // Removing each listener releases the target that the anonymous listener refers to.
      view2131298529.setOnClickListener(null);
      view2131298529 = null;
      view2131298401.setOnClickListener(null);
      view2131298401 = null;

      this.target = null;
    }
  }
}
