/*
 * Binds the back image, tab bar and pager of WarningInfoAmenActivity to its fields and sends back
 * clicks to onViewClicked(). The InnerUnbinder does the lookups in its constructor and keeps the
 * target and the back view, so unbind can clear them.
 */
package com.branenia.amendui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class WarningInfoAmenActivity$$ViewBinder<T extends com.branenia.amendui.WarningInfoAmenActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.amendui.WarningInfoAmenActivity> implements Unbinder {
    protected T target;

    private View view2131296395;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup: a missing id makes binding fail, and the description string names the
      // field in the error.
      view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
      target.back = finder.castView(view, R.id.back, "field 'back'");
      view2131296395 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The target's handler takes no View, so the clicked view is not passed on.
          target.onViewClicked();
        }
      });
      target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
      target.viewpagerMy = finder.findRequiredViewAsType(source, R.id.viewpager_my, "field 'viewpagerMy'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is null once unbind has run, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.back = null;
      target.tablayout = null;
      target.viewpagerMy = null;

      // Removes the back listener so the view no longer refers to the activity.
      view2131296395.setOnClickListener(null);
      view2131296395 = null;

      this.target = null;
    }
  }
}
