/*
 * Connects the views of ActivityBabyTemp's layout to that activity's fields, and sends clicks on
 * thirteen of its views to the activity's single onClick(View) method. bind creates an
 * InnerUnbinder, and the InnerUnbinder constructor does every lookup, cast and listener
 * registration at once. The InnerUnbinder remembers the target and each clickable view. Its unbind
 * later nulls the bound fields, removes the listeners and drops the target. The activity must have
 * set its content view before bind runs, because each lookup needs the view to exist already.
 */
package com.branenia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.mikephil.charting.charts.LineChart;
import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.branenia.R;

/**
 * Returns a new InnerUnbinder. The caller must keep it and call unbind() to release the views. The
 * source object is only passed on to the Finder.
 */
public class ActivityBabyTemp$$ViewBinder<T extends ActivityBabyTemp> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds two kinds of references: the target, and the clickable views. Keeping the views lets
   * unbind detach their listeners even for the views that have no matching field on the target.
   */
  protected static class InnerUnbinder<T extends ActivityBabyTemp> implements Unbinder {
    /**
     * While bound, this field is non-null. unbind sets it to null, and unbind uses that null as
     * its "already cleared" signal.
     */
    protected T target;

    /**
     * This field and the twelve View fields after it store the views that were given click
     * listeners. Six of them (night theme, high temp, low temp and three of the radio buttons)
     * exist only here, because the target has no field for those views.
     */
    private View imgBackView;

    private View btnConnectView;

    private View babyCloseView;

    private View babyHistoryView;

    private View radio2minView;

    private View btnDiconnectView;

    private View nightThemeView;

    private View highTempView;

    private View lowTempView;

    private View radio30minView;

    private View radio1hView;

    private View radio6hView;

    private View radio12hView;

    /**
     * Each findRequired... call fails when the id is not in the source layout, and the quoted
     * description string names the field or method in that failure. Binding is all-or-nothing from
     * the caller's point of view: either every lookup succeeds, or the constructor throws before
     * the activity can use the fields.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // One local variable is reused for every view that needs both a field and a listener. Each
      // block stores it into its own field before the next lookup overwrites it.
      View view;
      target.parentLin = finder.findRequiredViewAsType(source, R.id.ln_babytemperature, "field 'parentLin'", LinearLayout.class);
      target.titlelayout = finder.findRequiredViewAsType(source, R.id.title_baby_temp, "field 'titlelayout'", RelativeLayout.class);
      // For views that need both a field and a click handler, the steps are: find the view without
      // a type check, cast it to the field's declared type with castView, remember it for unbind,
      // then attach the listener.
      view = finder.findRequiredView(source, R.id.img_back, "field 'imgback' and method 'onClick'");
      target.imgback = finder.castView(view, R.id.img_back, "field 'imgback'");
      imgBackView = view;
      // DebouncingOnClickListener drops a second click that arrives before the first one has
      // finished dispatching, so a quick double tap reaches target.onClick once. Every listener
      // here passes the clicked view through, so the activity tells the buttons apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // findRequiredViewAsType combines the lookup and the cast in one step. It is used for views
      // that need a field but no click listener.
      target.tv_title = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'tv_title'", TextView.class);
      target.re_firstlayout = finder.findRequiredViewAsType(source, R.id.baby_temp_content, "field 're_firstlayout'", RelativeLayout.class);
      target.tv_xiahuaxian = finder.findRequiredViewAsType(source, R.id.baby_temp_, "field 'tv_xiahuaxian'", TextView.class);
      target.tv_point = finder.findRequiredViewAsType(source, R.id.baby_temp_point, "field 'tv_point'", TextView.class);
      target.tv_temp = finder.findRequiredViewAsType(source, R.id.baby_temp_temp, "field 'tv_temp'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_connect, "field 'btn_begincon' and method 'onClick'");
      target.btn_begincon = finder.castView(view, R.id.btn_connect, "field 'btn_begincon'");
      btnConnectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.img_connect = finder.findRequiredViewAsType(source, R.id.baby_img_connect, "field 'img_connect'", ImageView.class);
      target.tv_contime = finder.findRequiredViewAsType(source, R.id.baby_tv_contime, "field 'tv_contime'", TextView.class);
      target.rebroad = finder.findRequiredViewAsType(source, R.id.baby_temp_broad, "field 'rebroad'", RelativeLayout.class);
      // tv_broad is cast to MarqueeView. The layout element with id tv_broad must be that type, or
      // the cast fails during binding.
      target.tv_broad = finder.findRequiredViewAsType(source, R.id.tv_broad, "field 'tv_broad'", MarqueeView.class);
      view = finder.findRequiredView(source, R.id.baby_close, "field 'img_close' and method 'onClick'");
      target.img_close = finder.castView(view, R.id.baby_close, "field 'img_close'");
      babyCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivtishi = finder.findRequiredViewAsType(source, R.id.ivbroad, "field 'ivtishi'", ImageView.class);
      target.text_connect = finder.findRequiredViewAsType(source, R.id.text_connect_baby, "field 'text_connect'", TextView.class);
      target.re_content = finder.findRequiredViewAsType(source, R.id.baby_mpcontent, "field 're_content'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.baby_history, "field 'btn_history' and method 'onClick'");
      target.btn_history = finder.castView(view, R.id.baby_history, "field 'btn_history'");
      babyHistoryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.radio_2min, "field 'radioTwo' and method 'onClick'");
      target.radioTwo = finder.castView(view, R.id.radio_2min, "field 'radioTwo'");
      radio2minView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_diconnect, "field 'btn_disconnect' and method 'onClick'");
      target.btn_disconnect = finder.castView(view, R.id.btn_diconnect, "field 'btn_disconnect'");
      btnDiconnectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.chronometer = finder.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
      target.tvNoMarquee = finder.findRequiredViewAsType(source, R.id.tv_nomarquee, "field 'tvNoMarquee'", TextView.class);
      // The chart view is bound here. The activity later builds its LineChartManager around this
      // same instance.
      target.lineChart = finder.findRequiredViewAsType(source, R.id.chart, "field 'lineChart'", LineChart.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.baby_recycler, "field 'recyclerView'", RecyclerView.class);
      target.dataTime = finder.findRequiredViewAsType(source, R.id.data_time, "field 'dataTime'", TextView.class);
      target.text_zero = finder.findRequiredViewAsType(source, R.id.text_zero, "field 'text_zero'", TextView.class);
      target.temp_wendu = finder.findRequiredViewAsType(source, R.id.temp_wendu, "field 'temp_wendu'", TextView.class);
      target.re_temp_bottome = finder.findRequiredViewAsType(source, R.id.temp_re_bottom, "field 're_temp_bottome'", RelativeLayout.class);
      target.temp_not = finder.findRequiredViewAsType(source, R.id.notemp_tishi, "field 'temp_not'", TextView.class);
      // From here on, each view gets a click listener only, with no target field. That is why the
      // description string mentions only the method.
      view = finder.findRequiredView(source, R.id.baby_night_theme, "method 'onClick'");
      nightThemeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.baby_hightemp, "method 'onClick'");
      highTempView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.baby_lowtemp, "method 'onClick'");
      lowTempView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.radio_30min, "method 'onClick'");
      radio30minView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.radio_1h, "method 'onClick'");
      radio1hView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.radio_6h, "method 'onClick'");
      radio6hView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.radio_12h, "method 'onClick'");
      radio12hView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Undoes the constructor in three steps: null the target's fields, detach and forget the
     * listened views, then drop the target. The target must be captured first because this.target
     * is cleared at the end.
     */
    @Override public void unbind() {
      T target = this.target;
      // A second unbind call reaches this line with a null target and throws, so each
      // InnerUnbinder can be unbound only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this block the activity's bound fields are null, so any activity code that runs
      // after unbind and touches them would fail.
      target.parentLin = null;
      target.titlelayout = null;
      target.imgback = null;
      target.tv_title = null;
      target.re_firstlayout = null;
      target.tv_xiahuaxian = null;
      target.tv_point = null;
      target.tv_temp = null;
      target.btn_begincon = null;
      target.img_connect = null;
      target.tv_contime = null;
      target.rebroad = null;
      target.tv_broad = null;
      target.img_close = null;
      target.ivtishi = null;
      target.text_connect = null;
      target.re_content = null;
      target.btn_history = null;
      target.radioTwo = null;
      target.btn_disconnect = null;
      target.chronometer = null;
      target.tvNoMarquee = null;
      target.lineChart = null;
      target.recyclerView = null;
      target.dataTime = null;
      target.text_zero = null;
      target.temp_wendu = null;
      target.re_temp_bottome = null;
      target.temp_not = null;

      // Each listener is an anonymous class that captured the target. Setting the listener to null
      // removes that reference from the view, so the view no longer keeps the activity alive.
      imgBackView.setOnClickListener(null);
      imgBackView = null;
      btnConnectView.setOnClickListener(null);
      btnConnectView = null;
      babyCloseView.setOnClickListener(null);
      babyCloseView = null;
      babyHistoryView.setOnClickListener(null);
      babyHistoryView = null;
      radio2minView.setOnClickListener(null);
      radio2minView = null;
      btnDiconnectView.setOnClickListener(null);
      btnDiconnectView = null;
      nightThemeView.setOnClickListener(null);
      nightThemeView = null;
      highTempView.setOnClickListener(null);
      highTempView = null;
      lowTempView.setOnClickListener(null);
      lowTempView = null;
      radio30minView.setOnClickListener(null);
      radio30minView = null;
      radio1hView.setOnClickListener(null);
      radio1hView = null;
      radio6hView.setOnClickListener(null);
      radio6hView = null;
      radio12hView.setOnClickListener(null);
      radio12hView = null;

      // Cleared last, after all field and listener work is done. This marks the unbinder as spent.
      this.target = null;
    }
  }
}
