/*
 * Binds the views of one AllOrderAdapter.ViewHolder to a row view and wires its click handling,
 * then undoes both on request. bind passes everything to InnerUnbinder. Its constructor finds each
 * required view by id in source, assigns it to the matching holder field, and connects the
 * contact-service and see-logistics layouts to the holder's onViewClicked. unbind clears the same
 * fields and listeners. It works once per binding, because a second call finds target null and
 * throws.
 */
package com.branenia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class AllOrderAdapter$ViewHolder$$ViewBinder<T extends AllOrderAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the holder and the two clickable views so that unbind can detach their listeners later.
   * Only views that carry a listener need a field here.
   */
  protected static class InnerUnbinder<T extends AllOrderAdapter.ViewHolder> implements Unbinder {
    protected T target;

    private View layoutContactServiceView;

    private View layoutSeeLogisticsView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;
      View view;
      // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
      // or the view has another type. So a layout that lacks any of these ids cannot be bound.
      target.layoutOrderItem = finder.findRequiredViewAsType(source, R.id.layout_order_item, "field 'layoutOrderItem'", LinearLayout.class);
      target.imageProduce = finder.findRequiredViewAsType(source, R.id.image_produce, "field 'imageProduce'", ImageView.class);
      target.tvProductTitle = finder.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
      target.tvOrderStatus = finder.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
      target.imageProduct = finder.findRequiredViewAsType(source, R.id.image_product, "field 'imageProduct'", ImageView.class);
      target.tvServiceStatus = finder.findRequiredViewAsType(source, R.id.tv_service_status, "field 'tvServiceStatus'", TextView.class);
      target.tvProductName = finder.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
      target.tvProductColor = finder.findRequiredViewAsType(source, R.id.tv_product_color, "field 'tvProductColor'", TextView.class);
      target.tvProductNumber = finder.findRequiredViewAsType(source, R.id.tv_product_number, "field 'tvProductNumber'", TextView.class);
      target.tvProductTime = finder.findRequiredViewAsType(source, R.id.tv_product_time, "field 'tvProductTime'", TextView.class);
      target.tvProductPrice = finder.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
      target.imageContactService = finder.findRequiredViewAsType(source, R.id.image_contact_service, "field 'imageContactService'", ImageView.class);
      target.tvContactService = finder.findRequiredViewAsType(source, R.id.tv_contact_service, "field 'tvContactService'", TextView.class);
      // The clickable views are fetched as a plain View first, so one reference serves both the
      // cast field and the listener.
      view = finder.findRequiredView(source, R.id.layout_contact_service, "field 'layoutContactService' and method 'onViewClicked'");
      target.layoutContactService = (LinearLayout) finder.castView(view, R.id.layout_contact_service, "field 'layoutContactService'");
      layoutContactServiceView = view;
      // DebouncingOnClickListener suppresses clicks repeated in quick succession, so a double tap
      // triggers onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onViewClicked(view);
        }
      });
      target.tvSeeLogistics = finder.findRequiredViewAsType(source, R.id.tv_see_logistics, "field 'tvSeeLogistics'", TextView.class);
      view = finder.findRequiredView(source, R.id.layout_see_logistics, "field 'layoutSeeLogistics' and method 'onViewClicked'");
      target.layoutSeeLogistics = (LinearLayout) finder.castView(view, R.id.layout_see_logistics, "field 'layoutSeeLogistics'");
      layoutSeeLogisticsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onViewClicked(view);
        }
      });
    }

    @Override
    public void unbind() {
      // The local copy, together with nulling this.target at the end, makes a repeated unbind fail
      // with IllegalStateException rather than NullPointerException.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.layoutOrderItem = null;
      target.imageProduce = null;
      target.tvProductTitle = null;
      target.tvOrderStatus = null;
      target.imageProduct = null;
      target.tvServiceStatus = null;
      target.tvProductName = null;
      target.tvProductColor = null;
      target.tvProductNumber = null;
      target.tvProductTime = null;
      target.tvProductPrice = null;
      target.imageContactService = null;
      target.tvContactService = null;
      target.layoutContactService = null;
      target.tvSeeLogistics = null;
      target.layoutSeeLogistics = null;
      // Removing the listeners drops the anonymous classes' hold on target, so the views no longer
      // reference the holder.
      layoutContactServiceView.setOnClickListener(null);
      layoutContactServiceView = null;
      layoutSeeLogisticsView.setOnClickListener(null);
      layoutSeeLogisticsView = null;
      this.target = null;
    }
  }
}
