/*
 * Binds three views of SheQunJoinActivity's layout to its fields and sends clicks on the back
 * image and the edit row to its onViewClicked(View). bind only builds an InnerUnbinder; its
 * constructor does every lookup and keeps the target plus both clickable views, so that unbind can
 * clear the fields and detach both listeners a single time.
 */
package com.branenia.amendui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SheQunJoinActivity$$ViewBinder<T extends com.branenia.amendui.SheQunJoinActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.amendui.SheQunJoinActivity> implements Unbinder {
    protected T target;

    private View view2131297034;

    private View view2131297548;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup: if the layout has no such id, binding fails at once, and the
      // description string names the field and method in the error.
      view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
      target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
      view2131297034 = view;
      // The debounced listener keeps a quick double tap from reaching onViewClicked twice in a
      // row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_edit, "field 'llEdit' and method 'onViewClicked'");
      target.llEdit = finder.castView(view, R.id.ll_edit, "field 'llEdit'");
      view2131297548 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.recyclerViewShequn = finder.findRequiredViewAsType(source, R.id.recyclerView_shequn, "field 'recyclerViewShequn'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first unbind, target is null, so a second call throws instead of touching the
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgBack = null;
      target.llEdit = null;
      target.recyclerViewShequn = null;

      // The listeners are removed so the views stop holding a reference to the activity.
      view2131297034.setOnClickListener(null);
      view2131297034 = null;
      view2131297548.setOnClickListener(null);
      view2131297548 = null;

      this.target = null;
    }
  }
}
