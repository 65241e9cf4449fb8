/*
 * Binds an ActivityTempLimit's fields to the views in its layout and routes clicks on the back
 * image and the confirm button to the activity's onClick method. bind creates an InnerUnbinder,
 * and its constructor does all the lookups at once. A later unbind call on that object clears the
 * same fields and listeners, and it may be called only once.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.zyyoona7.wheel.WheelView;

/**
 * Simple view binder that does the work of injecting its targets.
 */
public class ActivityTempLimit$$ViewBinder<T extends ActivityTempLimit> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two clickable views, so unbind can detach exactly the listeners that
   * the constructor attached.
   */
  protected static class InnerUnbinder<T extends ActivityTempLimit> implements Unbinder {
    protected T target;

    private View view2131297034;

    private View view2131298604;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The required-view lookups throw if an id is missing from the layout. A layout change that
      // drops any of these ids therefore fails at bind time, not later with a null field.
      view = finder.findRequiredView(source, R.id.img_back, "field 'imgback' and method 'onClick'");
      target.imgback = finder.castView(view, R.id.img_back, "field 'imgback'");
      view2131297034 = view;
      // The debouncing wrapper passes the clicked view on, so onClick tells the back image and the
      // button apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvtitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'tvtitle'", TextView.class);
      target.retitleLayout = finder.findRequiredViewAsType(source, R.id.title_baby_temp, "field 'retitleLayout'", RelativeLayout.class);
      target.tvdesc = finder.findRequiredViewAsType(source, R.id.templimit_desc, "field 'tvdesc'", TextView.class);
      view = finder.findRequiredView(source, R.id.temp_limit_btn, "field 'btn' and method 'onClick'");
      target.btn = finder.castView(view, R.id.temp_limit_btn, "field 'btn'");
      view2131298604 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.wheelView = finder.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelView'", WheelView.class);
      target.wheelViewTwo = finder.findRequiredViewAsType(source, R.id.wheelviewtwo, "field 'wheelViewTwo'", WheelView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call reaches this throw, because the last step of unbind nulls the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgback = null;
      target.tvtitle = null;
      target.retitleLayout = null;
      target.tvdesc = null;
      target.btn = null;
      target.wheelView = null;
      target.wheelViewTwo = null;

      // Listeners are removed through the stored views rather than the target fields, since those
      // fields were just nulled.
      view2131297034.setOnClickListener(null);
      view2131297034 = null;
      view2131298604.setOnClickListener(null);
      view2131298604 = null;

      this.target = null;
    }
  }
}
