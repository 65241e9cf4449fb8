/*
 * Binds the annotated fields and click handlers of AddressManageActivity to views found in source,
 * and clears them again. bind creates an InnerUnbinder, whose constructor does every lookup. All
 * lookups are required, so a missing id fails the whole bind. The two clickable views are kept so
 * unbind can detach their listeners, and a second unbind throws.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.branenia.R;

public class AddressManageActivity$$ViewBinder<T extends AddressManageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddressManageActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept apart from the target's fields so that their listeners can be
     * removed in unbind.
     */
    private View baseBtn2View;

    private View baseBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      target.layout_right_textView = finder.findRequiredViewAsType(source, R.id.layout_right_textView, "field 'layout_right_textView'", LinearLayout.class);
      target.textViewBaseBtn1 = finder.findRequiredViewAsType(source, R.id.textView_base_btn1, "field 'textViewBaseBtn1'", TextView.class);
      View view;
      // One lookup serves both the field and the click binding, and castView then checks the
      // view's type for the field.
      view = finder.findRequiredView(source, R.id.textView_base_btn2, "field 'textViewBaseBtn2' and method 'onViewClicked'");
      target.textViewBaseBtn2 = (TextView) finder.castView(view, R.id.textView_base_btn2, "field 'textViewBaseBtn2'");
      baseBtn2View = view;
      // The debouncing listener filters out repeated clicks in quick succession, then forwards the
      // click to the activity's onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
      target.emptyView = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
      // The back image is bound only for clicks and has no field on the target, so only the local
      // reference kept here can detach it.
      view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
      baseBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; calling it twice throws rather than failing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textViewTitle = null;
      target.layout_right_textView = null;
      target.textViewBaseBtn1 = null;
      target.textViewBaseBtn2 = null;
      target.refreshLayout = null;
      target.listView = null;
      target.emptyView = null;

      baseBtn2View.setOnClickListener(null);
      baseBtn2View = null;
      baseBackView.setOnClickListener(null);
      baseBackView = null;

      // The target is cleared last, which marks this binder as used for the check above.
      this.target = null;
    }
  }
}
