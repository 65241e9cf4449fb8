/*
 * Connects OrderDetailActivity's view fields and three click handlers to the inflated layout using
 * Butter Knife's Finder, and releases them again on unbind. bind hands the work to an
 * InnerUnbinder, whose constructor looks up each required view in source, stores it in the
 * matching field of the target, and attaches debouncing listeners that all call
 * target.onViewClicked. The unbinder keeps the target and the three clickable views so that unbind
 * can null every field, detach each listener and mark itself as used. Calling unbind a second time
 * throws IllegalStateException.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class OrderDetailActivity$$ViewBinder<T extends com.branenia.activity.OrderDetailActivity> implements ViewBinder<T> {
  /**
   * The returned Unbinder is the caller's only way to release these bindings, so it must be kept
   * until the views are no longer needed.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new OrderDetailActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.activity.OrderDetailActivity> implements Unbinder {
    /**
     * While this is non-null the bindings are live; unbind sets it to null, and the guard in
     * unbind checks for that.
     */
    protected T target;

    /**
     * Each of the three view fields holds one view that received a click listener, so that unbind
     * can detach exactly those listeners.
     */
    private View view2131297362;

    private View view2131297357;

    private View view2131296985;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequiredViewAsType call fails at bind time if the id is not in the layout or the
      // view has another type; the quoted text names the field in that failure.
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      target.layoutDeliveryBg = finder.findRequiredViewAsType(source, R.id.layout_delivery_bg, "field 'layoutDeliveryBg'", LinearLayout.class);
      target.layoutStatus = finder.findRequiredViewAsType(source, R.id.layout_status, "field 'layoutStatus'", LinearLayout.class);
      target.tvOrderStatus = finder.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
      // This view is both a field and a click target, so it is fetched untyped first, cast into
      // the field, and kept raw in view2131297362 for unbind.
      view = finder.findRequiredView(source, R.id.layout_delivery_status, "field 'layoutDeliveryStatus' and method 'onViewClicked'");
      target.layoutDeliveryStatus = finder.castView(view, R.id.layout_delivery_status, "field 'layoutDeliveryStatus'");
      view2131297362 = view;
      // DebouncingOnClickListener ignores a click that arrives too soon after another, so a double
      // tap opens the delivery screen once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The clicked view is passed on so that onViewClicked can pick its branch by view id;
          // all three listeners share that one method.
          target.onViewClicked(p0);
        }
      });
      target.layoutLogisticStatus = finder.findRequiredViewAsType(source, R.id.layout_logistic_status, "field 'layoutLogisticStatus'", LinearLayout.class);
      target.tvLogisticInfo = finder.findRequiredViewAsType(source, R.id.tv_logistic_info, "field 'tvLogisticInfo'", TextView.class);
      target.tvLogisticTime = finder.findRequiredViewAsType(source, R.id.tv_logistic_time, "field 'tvLogisticTime'", TextView.class);
      target.tvNoLogisticStatus = finder.findRequiredViewAsType(source, R.id.tv_no_logistic_status, "field 'tvNoLogisticStatus'", TextView.class);
      target.imageJiantou = finder.findRequiredViewAsType(source, R.id.image_jiantou, "field 'imageJiantou'", ImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
      target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
      target.imageProduce = finder.findRequiredViewAsType(source, R.id.image_produce, "field 'imageProduce'", ImageView.class);
      target.imageDetail = finder.findRequiredViewAsType(source, R.id.image_detail, "field 'imageDetail'", ImageView.class);
      target.tvDetailStatus = finder.findRequiredViewAsType(source, R.id.tv_detail_status, "field 'tvDetailStatus'", TextView.class);
      target.tvDetailName = finder.findRequiredViewAsType(source, R.id.tv_detail_name, "field 'tvDetailName'", TextView.class);
      target.tvDetailColor = finder.findRequiredViewAsType(source, R.id.tv_detail_color, "field 'tvDetailColor'", TextView.class);
      target.tvDetailNumber = finder.findRequiredViewAsType(source, R.id.tv_detail_number, "field 'tvDetailNumber'", TextView.class);
      target.tvDetailTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_detail_total_price, "field 'tvDetailTotalPrice'", TextView.class);
      target.tvDetailExpressFee = finder.findRequiredViewAsType(source, R.id.tv_detail_expressFee, "field 'tvDetailExpressFee'", TextView.class);
      target.tvTotalPay = finder.findRequiredViewAsType(source, R.id.tv_total_pay, "field 'tvTotalPay'", TextView.class);
      target.tvOrderId = finder.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
      target.tvOrderPayMode = finder.findRequiredViewAsType(source, R.id.tv_order_payMode, "field 'tvOrderPayMode'", TextView.class);
      target.tvOrderTime = finder.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
      target.tvOrderPayTime = finder.findRequiredViewAsType(source, R.id.tv_order_pay_time, "field 'tvOrderPayTime'", TextView.class);
      target.tvOrderSignTime = finder.findRequiredViewAsType(source, R.id.tv_order_sign_time, "field 'tvOrderSignTime'", TextView.class);
      target.tvOrderMaturityTime = finder.findRequiredViewAsType(source, R.id.tv_order_maturity_time, "field 'tvOrderMaturityTime'", TextView.class);
      target.layout_deal = finder.findRequiredViewAsType(source, R.id.layout_deal, "field 'layout_deal'", LinearLayout.class);
      target.text_deal = finder.findRequiredViewAsType(source, R.id.text_deal, "field 'text_deal'", TextView.class);
      // Same two-step pattern as the delivery row, because the contact-service row is also both a
      // field and a click target.
      view = finder.findRequiredView(source, R.id.layout_contact_service, "field 'layoutContactService' and method 'onViewClicked'");
      target.layoutContactService = finder.castView(view, R.id.layout_contact_service, "field 'layoutContactService'");
      view2131297357 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The back button has no field in the activity, only a handler, so there is no castView
      // step; view2131296985 is the only reference to it kept here.
      view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
      view2131296985 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Blocks a second unbind, since the fields and listeners below have already been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling each bound field stops the activity from holding views of a layout it no longer
      // uses; any later access in the activity will see null.
      target.textViewTitle = null;
      target.layoutDeliveryBg = null;
      target.layoutStatus = null;
      target.tvOrderStatus = null;
      target.layoutDeliveryStatus = null;
      target.layoutLogisticStatus = null;
      target.tvLogisticInfo = null;
      target.tvLogisticTime = null;
      target.tvNoLogisticStatus = null;
      target.imageJiantou = null;
      target.tvName = null;
      target.tvPhone = null;
      target.tvAddress = null;
      target.imageProduce = null;
      target.imageDetail = null;
      target.tvDetailStatus = null;
      target.tvDetailName = null;
      target.tvDetailColor = null;
      target.tvDetailNumber = null;
      target.tvDetailTotalPrice = null;
      target.tvDetailExpressFee = null;
      target.tvTotalPay = null;
      target.tvOrderId = null;
      target.tvOrderPayMode = null;
      target.tvOrderTime = null;
      target.tvOrderPayTime = null;
      target.tvOrderSignTime = null;
      target.tvOrderMaturityTime = null;
      target.layout_deal = null;
      target.text_deal = null;
      target.layoutContactService = null;

      // The listeners are removed through the stored views, and the back button can only be
      // reached this way because it has no field in the target.
      view2131297362.setOnClickListener(null);
      view2131297362 = null;
      view2131297357.setOnClickListener(null);
      view2131297357 = null;
      view2131296985.setOnClickListener(null);
      view2131296985 = null;

      // Clearing the target last makes the guard above reject any later unbind call.
      this.target = null;
    }
  }
}
