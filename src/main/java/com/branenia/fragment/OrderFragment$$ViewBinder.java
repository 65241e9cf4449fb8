/*
 * ButterKnife view binder for OrderFragment. bind looks up the refresh layout, the order list and
 * the empty view in source and assigns them directly to the fragment's package-visible fields. The
 * returned Unbinder clears those fields and can only be used once.
 */
package com.branenia.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.branenia.R;

public class OrderFragment$$ViewBinder<T extends OrderFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OrderFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView* fails when the id is absent, and the quoted field name appears in that
      // error.
      target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
      target.lvOrder = finder.findRequiredViewAsType(source, R.id.lvOrder, "field 'lvOrder'", ListView.class);
      target.emptyView = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.refreshLayout = null;
      target.lvOrder = null;
      target.emptyView = null;

      this.target = null;
    }
  }
}
