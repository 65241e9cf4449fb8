/*
 * Binds the add-baby screen's views to the activity's fields and routes their clicks to its
 * onClick. bind creates an InnerUnbinder, which does all lookups from the given source in its
 * constructor. The returned Unbinder undoes that work. Each required view is found, cast and
 * stored on the target. The clickable ones are also kept here so their listeners can be removed
 * later. The relation text view is only assigned and gets no listener.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.XSTEditText;

public class ActivityWandaiAddbaby$$ViewBinder<T extends ActivityWandaiAddbaby> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and each clickable view until unbind runs. The target is set to null at the
   * end of the first unbind.
   */
  protected static class InnerUnbinder<T extends ActivityWandaiAddbaby> implements Unbinder {
    protected T target;

    private View etBabynNameView;

    private View babySexView;

    private View babyDataView;

    private View btnPrintView;

    private View imgBackView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with the quoted description if the layout has no view with this id,
      // so a renamed id breaks binding when the screen is created, not at first use.
      view = finder.findRequiredView(source, R.id.et_babyname, "field 'etBabynName' and method 'onClick'");
      target.etBabynName = finder.castView(view, R.id.et_babyname, "field 'etBabynName'");
      etBabynNameView = view;
      // The debouncing listener ignores a click that follows another too quickly. It passes the
      // view to the activity's single onClick, which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.baby_xingbie, "field 'babySex' and method 'onClick'");
      target.babySex = finder.castView(view, R.id.baby_xingbie, "field 'babySex'");
      babySexView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.baby_date, "field 'babyData' and method 'onClick'");
      target.babyData = finder.castView(view, R.id.baby_date, "field 'babyData'");
      babyDataView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvRelation = finder.findRequiredViewAsType(source, R.id.baby_relation, "field 'tvRelation'", TextView.class);
      view = finder.findRequiredView(source, R.id.button_next, "field 'btnPrint' and method 'onClick'");
      target.btnPrint = finder.castView(view, R.id.button_next, "field 'btnPrint'");
      btnPrintView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The back image has no field on the activity and only needs the click route. It is kept
      // here just so unbind can remove its listener.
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
      // A second unbind finds the target already cleared and throws, rather than touching the
      // views that were already set to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etBabynName = null;
      target.babySex = null;
      target.babyData = null;
      target.tvRelation = null;
      target.btnPrint = null;

      // Listeners are removed before the view references are dropped, so no click can reach the
      // activity after unbinding.
      etBabynNameView.setOnClickListener(null);
      etBabynNameView = null;
      babySexView.setOnClickListener(null);
      babySexView = null;
      babyDataView.setOnClickListener(null);
      babyDataView = null;
      btnPrintView.setOnClickListener(null);
      btnPrintView = null;
      imgBackView.setOnClickListener(null);
      imgBackView = null;

      this.target = null;
    }
  }
}
