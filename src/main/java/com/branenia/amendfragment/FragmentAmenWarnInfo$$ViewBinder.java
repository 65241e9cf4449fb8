/*
 * Binds the three view fields of FragmentAmenWarnInfo to views looked up by id in the given
 * source, and clears them again on unbind. bind passes the work to InnerUnbinder. Its constructor
 * does the lookups and keeps the target, so unbind can null the same fields later.
 */
package com.branenia.amendfragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class FragmentAmenWarnInfo$$ViewBinder<T extends com.branenia.amendfragment.FragmentAmenWarnInfo> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.amendfragment.FragmentAmenWarnInfo> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.imgNodata = finder.findRequiredViewAsType(source, R.id.img_nodata, "field 'imgNodata'", ImageView.class);
      target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
      target.lnNodata = finder.findRequiredViewAsType(source, R.id.ln_nodata, "field 'lnNodata'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call fails loudly rather than
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgNodata = null;
      target.recyclerview = null;
      target.lnNodata = null;

      this.target = null;
    }
  }
}
