/*
 * Looks up each required view of the address form by resource id, stores it in the matching field
 * of CreateAddressActivity, and sends clicks on three views to the activity's single onViewClicked
 * method through debouncing listeners. bind hands all of this to the InnerUnbinder constructor.
 * The unbinder keeps its own references to the three clickable views so unbind can detach their
 * listeners before clearing the activity's fields. unbind may run once per binding; a second call
 * finds the target already cleared and throws.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class CreateAddressActivity$$ViewBinder<T extends CreateAddressActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; the target field also serves
   * as the "still bound" flag that unbind checks.
   */
  protected static class InnerUnbinder<T extends CreateAddressActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove this view's click listener; the activity's own field for the
     * same view is cleared separately.
     */
    private View textViewBaseBtn2View;

    private View imageBaseBackView;

    private View layoutChooseAddressView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      target.layout_right_textView = finder.findRequiredViewAsType(source, R.id.layout_right_textView, "field 'layout_right_textView'", LinearLayout.class);
      target.textViewBaseBtn1 = finder.findRequiredViewAsType(source, R.id.textView_base_btn1, "field 'textViewBaseBtn1'", TextView.class);
      // The save button is both stored in a field and given a listener, so it is fetched untyped
      // first, then cast, and the raw view is kept for later listener removal.
      view = finder.findRequiredView(source, R.id.textView_base_btn2, "field 'textViewBaseBtn2' and method 'onViewClicked'");
      target.textViewBaseBtn2 = (TextView) finder.castView(view, R.id.textView_base_btn2, "field 'textViewBaseBtn2'");
      textViewBaseBtn2View = view;
      // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession, so a
      // fast double tap is less likely to submit the address twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.editTextName = finder.findRequiredViewAsType(source, R.id.editText_name, "field 'editTextName'", EditText.class);
      target.editTextPhone = finder.findRequiredViewAsType(source, R.id.editText_phone, "field 'editTextPhone'", EditText.class);
      target.tv_address = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
      target.editTextIntimateAddress = finder.findRequiredViewAsType(source, R.id.editText_intimate_address, "field 'editTextIntimateAddress'", EditText.class);
      target.addressDefaultCk = finder.findRequiredViewAsType(source, R.id.address_default_ck, "field 'addressDefaultCk'", CheckBox.class);
      // The back button and the region row have no field on the activity; only a listener is
      // bound, and this unbinder holds the only reference to the view.
      view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
      imageBaseBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_choose_address, "method 'onViewClicked'");
      layoutChooseAddressView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; throwing here stops the calls below from reaching
      // view references that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textViewTitle = null;
      target.layout_right_textView = null;
      target.textViewBaseBtn1 = null;
      target.textViewBaseBtn2 = null;
      target.editTextName = null;
      target.editTextPhone = null;
      target.tv_address = null;
      target.editTextIntimateAddress = null;
      target.addressDefaultCk = null;

      // Listeners are removed before the references are dropped, so the views no longer hold
      // anonymous classes that capture the activity.
      textViewBaseBtn2View.setOnClickListener(null);
      textViewBaseBtn2View = null;
      imageBaseBackView.setOnClickListener(null);
      imageBaseBackView = null;
      layoutChooseAddressView.setOnClickListener(null);
      layoutChooseAddressView = null;

      this.target = null;
    }
  }
}
