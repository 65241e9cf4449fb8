/*
 * Binds and releases the three views of SheQunCamMomentFragment. bind creates an InnerUnbinder
 * whose constructor finds each view by id in source and assigns it to the fragment's
 * package-visible fields. Every lookup is required, so a layout missing one of the ids fails at
 * bind time. unbind nulls those fields and then its own target.
 */
package com.branenia.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SheQunCamMomentFragment$$ViewBinder<T extends com.branenia.fragment.SheQunCamMomentFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SheQunCamMomentFragment$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.fragment.SheQunCamMomentFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.momonet_recyclerview, "field 'recyclerView'", RecyclerView.class);
      target.ln_mom_empty = finder.findRequiredViewAsType(source, R.id.ln_mom_empty, "field 'ln_mom_empty'", LinearLayout.class);
      target.ln_rec_mom = finder.findRequiredViewAsType(source, R.id.ln_rec_mom, "field 'ln_rec_mom'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be released only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.ln_mom_empty = null;
      target.ln_rec_mom = null;

      this.target = null;
    }
  }
}
