/*
 * Wires a CameraMineFragment to its inflated layout. bind returns an InnerUnbinder, whose
 * constructor looks up two text views and two recycler views by id and stores them in the
 * fragment's fields. It then attaches debounced click listeners to two more views, and both
 * listeners forward to the fragment's onClick. unbind reverses all of this: it nulls the fragment
 * fields, detaches both listeners and drops its own references.
 */
package com.branenia.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class CameraMineFragment$$ViewBinder<T extends CameraMineFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder holds the target and both clickable views until unbind is called on it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CameraMineFragment> implements Unbinder {
    protected T target;

    private View view2131624203;

    private View view2131624204;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required, and the quoted description names the target member for the error
      // raised when that view is missing from the layout.
      target.tv_nocollect = finder.findRequiredViewAsType(source, R.id.cm_nostore, "field 'tv_nocollect'", TextView.class);
      target.tv_nohistory = finder.findRequiredViewAsType(source, R.id.no_his, "field 'tv_nohistory'", TextView.class);
      target.re_collect = finder.findRequiredViewAsType(source, R.id.recyc_mycollect, "field 're_collect'", RecyclerView.class);
      target.re_history = finder.findRequiredViewAsType(source, R.id.recyc_myhistory, "field 're_history'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.kefu, "method 'onClick'");
      // The view is kept so that unbind can clear its listener later; the local view variable is
      // reused for the next lookup.
      view2131624203 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
      view2131624204 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // After a first unbind the target is null, so a second call throws and each InnerUnbinder
      // clears its bindings at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_nocollect = null;
      target.tv_nohistory = null;
      target.re_collect = null;
      target.re_history = null;

      view2131624203.setOnClickListener(null);
      view2131624203 = null;
      view2131624204.setOnClickListener(null);
      view2131624204 = null;

      this.target = null;
    }
  }
}
