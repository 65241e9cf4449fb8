/*
 * Connects ActivityBabyHistory's view fields to views found by id in the given source, and routes
 * clicks on the back and calendar icons to the activity's onClick. bind returns an InnerUnbinder
 * that does all lookups in its constructor. It keeps the two clickable views so that unbind can
 * detach their listeners and null every bound field again.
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

import com.haibin.calendarview.CalendarView;
import com.branenia.R;
import com.branenia.view.mylinechart.MyLineChart;

public class ActivityBabyHistory$$ViewBinder<T extends ActivityBabyHistory> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActivityBabyHistory> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the back icon's click listener; view2131297040 does the same
     * for the calendar icon.
     */
    private View view2131297034;

    private View view2131297040;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView and findRequiredViewAsType raise an error naming the quoted field when a
      // view is missing, so every id used here must exist in the activity's layout.
      View view;
      target.re_title = finder.findRequiredViewAsType(source, R.id.title_baby_temp, "field 're_title'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.img_back, "field 'iv_back' and method 'onClick'");
      target.iv_back = (ImageView) finder.castView(view, R.id.img_back, "field 'iv_back'");
      view2131297034 = view;
      // DebouncingOnClickListener ignores further clicks until the main thread has run once after
      // the first one, so a fast double tap calls onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_calendar, "field 'iv_calendar' and method 'onClick'");
      target.iv_calendar = (ImageView) finder.castView(view, R.id.img_calendar, "field 'iv_calendar'");
      view2131297040 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_title = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'tv_title'", TextView.class);
      target.curMonth = finder.findRequiredViewAsType(source, R.id.his_month, "field 'curMonth'", TextView.class);
      target.calendarView = finder.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
      target.lineChart = finder.findRequiredViewAsType(source, R.id.chart, "field 'lineChart'", MyLineChart.class);
      target.tv_isdata = finder.findRequiredViewAsType(source, R.id.text_history_isdata, "field 'tv_isdata'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.re_title = null;
      target.iv_back = null;
      target.iv_calendar = null;
      target.tv_title = null;
      target.curMonth = null;
      target.calendarView = null;
      target.lineChart = null;
      target.tv_isdata = null;

      // Listeners are removed before the references are dropped, so the views stop holding
      // callbacks that capture the target activity.
      view2131297034.setOnClickListener(null);
      view2131297034 = null;
      view2131297040.setOnClickListener(null);
      view2131297040 = null;

      this.target = null;
    }
  }
}
