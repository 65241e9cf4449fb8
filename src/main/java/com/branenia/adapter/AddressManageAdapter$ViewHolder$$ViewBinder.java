/*
 * Binds the views of an address row holder. bind creates an InnerUnbinder whose constructor looks
 * up each required view in source, stores it on the holder and hooks four clickable views to the
 * holder's onViewClicked. unbind reverses this: it clears every holder field and detaches those
 * click listeners.
 */
package com.branenia.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.branenia.R;

public class AddressManageAdapter$ViewHolder$$ViewBinder<T extends AddressManageAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddressManageAdapter.ViewHolder> implements Unbinder {
    /**
     * Keeps the clicked row container so unbind can remove its listener. The three fields below do
     * the same for the default, edit and delete buttons.
     */
    private View view2131296345;

    private View view2131296459;

    private View view2131296467;

    private View view2131296461;

    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups: finder throws if source has no view with the given id, and the string
      // names the field in that error.
      target.swipemenuLayout = finder.findRequiredViewAsType(source, R.id.swipemenu_layout, "field 'swipemenuLayout'", SwipeMenuLayout.class);
      view = finder.findRequiredView(source, R.id.address_item_ll, "field 'addressItemLl' and method 'onViewClicked'");
      target.addressItemLl = (LinearLayout) finder.castView(view, R.id.address_item_ll, "field 'addressItemLl'");
      view2131296345 = view;
      // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
      // onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // These four text views are only stored on the holder and get no listener.
      target.localIndex = finder.findRequiredViewAsType(source, R.id.local_index, "field 'localIndex'", TextView.class);
      target.contactName = finder.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
      target.contactAddress = finder.findRequiredViewAsType(source, R.id.contact_address, "field 'contactAddress'", TextView.class);
      target.textDefaultAddress = finder.findRequiredViewAsType(source, R.id.text_default_address, "field 'textDefaultAddress'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_default, "field 'btnDefault' and method 'onViewClicked'");
      target.btnDefault = (Button) finder.castView(view, R.id.btn_default, "field 'btnDefault'");
      view2131296459 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onViewClicked'");
      target.btnEdit = (Button) finder.castView(view, R.id.btn_edit, "field 'btnEdit'");
      view2131296467 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
      target.btnDelete = (Button) finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
      view2131296461 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind fails here, because the last step below clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.swipemenuLayout = null;
      target.addressItemLl = null;
      target.localIndex = null;
      target.contactName = null;
      target.contactAddress = null;
      target.textDefaultAddress = null;
      target.btnDefault = null;
      target.btnEdit = null;
      target.btnDelete = null;

      // Listeners are detached before the view references are dropped, so the views no longer call
      // back into the holder after unbinding.
      view2131296345.setOnClickListener(null);
      view2131296345 = null;
      view2131296459.setOnClickListener(null);
      view2131296459 = null;
      view2131296467.setOnClickListener(null);
      view2131296467 = null;
      view2131296461.setOnClickListener(null);
      view2131296461 = null;

      this.target = null;
    }
  }
}
