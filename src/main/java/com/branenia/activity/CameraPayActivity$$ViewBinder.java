/*
 * Binds the views of a CameraPayActivity layout to its fields and sends their clicks to its
 * onClick method. All work happens in the InnerUnbinder constructor: each view is looked up by id
 * in the given source, stored in the activity's field, and, if it takes clicks, given a debouncing
 * listener that calls target.onClick. The unbinder keeps every view it attached a listener to, so
 * unbind can remove those listeners later. Call bind once per target and unbind at most once
 * afterwards.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

/**
 * bind does no lookups of its own. It returns a new InnerUnbinder, whose constructor performs
 * every lookup and assignment at once, so the activity's fields are filled as soon as bind
 * returns.
 */
public class CameraPayActivity$$ViewBinder<T extends com.branenia.activity.CameraPayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new CameraPayActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.activity.CameraPayActivity> implements Unbinder {
    /**
     * Stays non-null from construction until unbind, which sets it to null. Null therefore marks
     * bindings that have already been cleared.
     */
    protected T target;

    /**
     * Each of the ten private View fields holds one view that received a click listener in the
     * constructor. unbind needs them to detach those listeners, including from views that have no
     * matching field on the activity.
     */
    private View view2131296489;

    private View view2131296487;

    private View view2131296488;

    private View view2131299222;

    private View view2131298016;

    private View view2131296565;

    private View view2131296563;

    private View view2131297426;

    private View view2131297432;

    private View view2131297333;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // In ButterKnife, findRequiredViewAsType fails if the id is missing or the view is not of
      // the given class. The quoted text names the field in that failure message.
      target.tvMybalance = finder.findRequiredViewAsType(source, R.id.tv_mybalance, "field 'tvMybalance'", TextView.class);
      target.tvWatchNum = finder.findRequiredViewAsType(source, R.id.tv_watch_num, "field 'tvWatchNum'", TextView.class);
      target.ca_pay_title = finder.findRequiredViewAsType(source, R.id.ca_pay_title, "field 'ca_pay_title'", TextView.class);
      target.tv_money = finder.findRequiredViewAsType(source, R.id.camera_pay_num, "field 'tv_money'", TextView.class);
      // Views that are both a field and a click target are looked up once without a type. The
      // result is cast for the field and kept uncast as the host of the listener.
      view = finder.findRequiredView(source, R.id.btn_pay_wx, "field 'btn_pay_wx' and method 'onClick'");
      target.btn_pay_wx = (RadioButton) finder.castView(view, R.id.btn_pay_wx, "field 'btn_pay_wx'");
      view2131296489 = view;
      // ButterKnife's debouncing listener ignores a click that comes right after another, so a
      // quick double tap reaches onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // Every listener calls the same onClick, which then tells views apart by their id.
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_pay_alipay, "field 'btn_pay_alipay' and method 'onClick'");
      target.btn_pay_alipay = (RadioButton) finder.castView(view, R.id.btn_pay_alipay, "field 'btn_pay_alipay'");
      view2131296487 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_pay_balance, "field 'btn_pay_balance' and method 'onClick'");
      target.btn_pay_balance = (RadioButton) finder.castView(view, R.id.btn_pay_balance, "field 'btn_pay_balance'");
      view2131296488 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.ln_content = finder.findRequiredViewAsType(source, R.id.ln_ca_pay, "field 'ln_content'", LinearLayout.class);
      target.ln_result = finder.findRequiredViewAsType(source, R.id.ln_order_result, "field 'ln_result'", LinearLayout.class);
      target.img_payresult = finder.findRequiredViewAsType(source, R.id.capay_result_img, "field 'img_payresult'", ImageView.class);
      target.tv_payresult = finder.findRequiredViewAsType(source, R.id.tv_payresult, "field 'tv_payresult'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_result_click, "field 'tv_payclick' and method 'onClick'");
      target.tv_payclick = (TextView) finder.castView(view, R.id.tv_result_click, "field 'tv_payclick'");
      view2131299222 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      // This view and the five after it only forward clicks. The activity has no field for them,
      // so they are stored only here, for unbind.
      view = finder.findRequiredView(source, R.id.noticepay_back, "method 'onClick'");
      view2131298016 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.camera_pay_xieyi, "method 'onClick'");
      view2131296565 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.camera_pay_btnsure, "method 'onClick'");
      view2131296563 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_wx_pay, "method 'onClick'");
      view2131297426 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_zhfb_pay, "method 'onClick'");
      view2131297432 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_balance_pay, "method 'onClick'");
      view2131297333 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind fails here, because the first call nulled target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears every view field on the activity, so it no longer refers to views after unbinding.
      target.tvMybalance = null;
      target.tvWatchNum = null;
      target.ca_pay_title = null;
      target.tv_money = null;
      target.btn_pay_wx = null;
      target.btn_pay_alipay = null;
      target.btn_pay_balance = null;
      target.ln_content = null;
      target.ln_result = null;
      target.img_payresult = null;
      target.tv_payresult = null;
      target.tv_payclick = null;

      // Each listener captures target, so it is removed from its view before the reference to that
      // view is dropped.
      view2131296489.setOnClickListener(null);
      view2131296489 = null;
      view2131296487.setOnClickListener(null);
      view2131296487 = null;
      view2131296488.setOnClickListener(null);
      view2131296488 = null;
      view2131299222.setOnClickListener(null);
      view2131299222 = null;
      view2131298016.setOnClickListener(null);
      view2131298016 = null;
      view2131296565.setOnClickListener(null);
      view2131296565 = null;
      view2131296563.setOnClickListener(null);
      view2131296563 = null;
      view2131297426.setOnClickListener(null);
      view2131297426 = null;
      view2131297432.setOnClickListener(null);
      view2131297432 = null;
      view2131297333.setOnClickListener(null);
      view2131297333 = null;

      // Set last, after all clearing is done, so that a repeat call hits the guard above.
      this.target = null;
    }
  }
}
