/*
 * Binds the empty-state panel, the list panel and the RecyclerView of SheQunCameraHisFrament by id
 * into its package-visible fields, and clears them on unbind. Each lookup is required, so a layout
 * missing any of the three ids fails at bind time.
 */
package com.branenia.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SheQunCameraHisFrament$$ViewBinder<T extends com.branenia.fragment.SheQunCameraHisFrament> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SheQunCameraHisFrament$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.fragment.SheQunCameraHisFrament> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ln_hisinfo_empty = finder.findRequiredViewAsType(source, R.id.ln_hisinfo_empty, "field 'ln_hisinfo_empty'", LinearLayout.class);
      target.ln_hisinfo_recyc = finder.findRequiredViewAsType(source, R.id.ln_hisinfo_recyc, "field 'ln_hisinfo_recyc'", LinearLayout.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.hisinfo_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A repeated unbind throws, because target is nulled at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ln_hisinfo_empty = null;
      target.ln_hisinfo_recyc = null;
      target.recyclerView = null;

      this.target = null;
    }
  }
}
