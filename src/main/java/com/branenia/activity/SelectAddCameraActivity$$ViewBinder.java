/*
 * Wires SelectAddCameraActivity's views for Butter Knife. bind creates an InnerUnbinder whose
 * constructor looks up the title TextView and three clickable views in source, and routes each
 * click to the target's onViewClicked. The unbinder keeps the target and those three views so that
 * unbind can remove the listeners and clear the references. unbind works once only.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SelectAddCameraActivity$$ViewBinder<T extends SelectAddCameraActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SelectAddCameraActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the clickable view so that unbind can detach its listener. The same holds for the two
     * fields below.
     */
    private View view2131296985;

    private View view2131297415;

    private View view2131297416;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView and findRequiredViewAsType throw if the id is absent from source, and the
      // field or method description appears in the error.
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
      view2131296985 = view;
      // A DebouncingOnClickListener suppresses rapid repeat clicks before they reach
      // onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_t1_connect, "method 'onViewClicked'");
      view2131297415 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_t1s_connect, "method 'onViewClicked'");
      view2131297416 = view;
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
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textViewTitle = null;

      // Listeners are removed so the views no longer reference the target activity.
      view2131296985.setOnClickListener(null);
      view2131296985 = null;
      view2131297415.setOnClickListener(null);
      view2131297415 = null;
      view2131297416.setOnClickListener(null);
      view2131297416 = null;

      this.target = null;
    }
  }
}
