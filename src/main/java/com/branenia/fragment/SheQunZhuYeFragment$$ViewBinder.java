/*
 * Finds four views of SheQunZhuYeFragment by id and stores them in its fields, then clears them on
 * unbind. A required view missing from the layout makes binding fail, with the field name in the
 * message.
 */
package com.branenia.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SheQunZhuYeFragment$$ViewBinder<T extends SheQunZhuYeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment until unbind; all views are bound in the constructor.
   */
  protected static class InnerUnbinder<T extends SheQunZhuYeFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvGroupName = finder.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
      target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
      target.imgRecycleview = finder.findRequiredViewAsType(source, R.id.img_recycleview, "field 'imgRecycleview'", RecyclerView.class);
      target.imgNull = finder.findRequiredViewAsType(source, R.id.img_null, "field 'imgNull'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, so unbind may run only once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvGroupName = null;
      target.tvDesc = null;
      target.imgRecycleview = null;
      target.imgNull = null;

      this.target = null;
    }
  }
}
