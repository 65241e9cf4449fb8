/*
 * Binds ActivityScrollCalendar's picker, title bar, back icon and title text by id from the given
 * source, and sends back-icon clicks to the activity's onClick. The InnerUnbinder keeps the back
 * icon so unbind can remove its listener, then clears the fields and its own target. A second
 * unbind throws.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.scrollcalendarview.ScrollerCalendar;

public class ActivityScrollCalendar$$ViewBinder<T extends ActivityScrollCalendar> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActivityScrollCalendar> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the back icon's click listener.
     */
    private View view2131297034;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.scrollerCalendar = finder.findRequiredViewAsType(source, R.id.pickerView, "field 'scrollerCalendar'", ScrollerCalendar.class);
      target.re_title = finder.findRequiredViewAsType(source, R.id.title_baby_temp, "field 're_title'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.img_back, "field 'iv_back' and method 'onClick'");
      target.iv_back = (ImageView) finder.castView(view, R.id.img_back, "field 'iv_back'");
      view2131297034 = view;
      // Debounced, so a fast double tap on back calls onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_title = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.scrollerCalendar = null;
      target.re_title = null;
      target.iv_back = null;
      target.tv_title = null;

      view2131297034.setOnClickListener(null);
      view2131297034 = null;

      this.target = null;
    }
  }
}
