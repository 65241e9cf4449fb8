/*
 * Binds LostChildRenZhengActivity's back image, title text, notice image and send button, and
 * routes taps on the three clickable ones to the single onViewClicked(View) method. Each clickable
 * view is also kept in a field so unbind can detach its listener. unbind nulls the four target
 * fields, removes the three listeners and releases the target, throwing IllegalStateException if
 * called again.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class LostChildRenZhengActivity$$ViewBinder<T extends LostChildRenZhengActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LostChildRenZhengActivity> implements Unbinder {
    protected T target;

    private View view2131298351;

    private View view2131298526;

    private View view2131299115;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.re_back, "field 'reBack' and method 'onViewClicked'");
      target.reBack = finder.castView(view, R.id.re_back, "field 'reBack'");
      view2131298351 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Passing the tapped view lets the activity tell the three sources apart by id.
          target.onViewClicked(p0);
        }
      });
      // The title has no listener, so it is looked up by type only and needs no field for
      // unbinding.
      target.merhomeTitle = finder.findRequiredViewAsType(source, R.id.merhome_title, "field 'merhomeTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_notice, "field 'imgNotice' and method 'onViewClicked'");
      // castView checks that the tv_notice view fits the field's ImageView type.
      target.imgNotice = finder.castView(view, R.id.tv_notice, "field 'imgNotice'");
      view2131299115 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
      target.send = finder.castView(view, R.id.send, "field 'send'");
      view2131298526 = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.reBack = null;
      target.merhomeTitle = null;
      target.imgNotice = null;
      target.send = null;

      // Listeners are removed from the stored views, not through the target's fields, which were
      // nulled just above.
      view2131298351.setOnClickListener(null);
      view2131298351 = null;
      view2131299115.setOnClickListener(null);
      view2131299115 = null;
      view2131298526.setOnClickListener(null);
      view2131298526 = null;

      this.target = null;
    }
  }
}
