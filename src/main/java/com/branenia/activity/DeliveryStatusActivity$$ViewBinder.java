/*
 * Fills the fields of the delivery tracking screen with views found by resource id, and sends
 * back-button clicks to the activity's onViewClicked through a debouncing listener. bind does all
 * lookups in the InnerUnbinder constructor, which keeps the back button so unbind can later detach
 * its listener and clear every field. A second unbind call throws because the first one nulled the
 * target.
 */
package com.branenia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class DeliveryStatusActivity$$ViewBinder<T extends DeliveryStatusActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DeliveryStatusActivity> implements Unbinder {
    protected T target;

    /**
     * The only view with a listener; it is kept here because the activity has no field for it.
     */
    private View imageBaseBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      target.tvOrderId = finder.findRequiredViewAsType(source, R.id.tv_orderId, "field 'tvOrderId'", TextView.class);
      target.tvExpressName = finder.findRequiredViewAsType(source, R.id.tv_expressName, "field 'tvExpressName'", TextView.class);
      target.tvExpressId = finder.findRequiredViewAsType(source, R.id.tv_expressId, "field 'tvExpressId'", TextView.class);
      target.tvConsigneeName = finder.findRequiredViewAsType(source, R.id.tv_consigneeName, "field 'tvConsigneeName'", TextView.class);
      target.tvConsigneeMobile = finder.findRequiredViewAsType(source, R.id.tv_consigneeMobile, "field 'tvConsigneeMobile'", TextView.class);
      target.tvConsigneeAddress = finder.findRequiredViewAsType(source, R.id.tv_consigneeAddress, "field 'tvConsigneeAddress'", TextView.class);
      // A required lookup throws an exception naming the field when the layout lacks this id, so a
      // renamed or missing id fails when binding, not later.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
      imageBaseBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks a binding that was already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textViewTitle = null;
      target.tvOrderId = null;
      target.tvExpressName = null;
      target.tvExpressId = null;
      target.tvConsigneeName = null;
      target.tvConsigneeMobile = null;
      target.tvConsigneeAddress = null;
      target.recyclerView = null;

      // Detaching the listener drops the anonymous class that captures the target, so the view
      // stops referencing the activity.
      imageBaseBackView.setOnClickListener(null);
      imageBaseBackView = null;

      this.target = null;
    }
  }
}
