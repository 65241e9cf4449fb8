/*
 * Connects AmenZhiboActivity's annotated fields to views found in a source, and sends clicks on
 * two of them to the activity's onViewClicked. bind only creates an InnerUnbinder, and that
 * constructor does every lookup and listener setup at once. The two clickable views are kept in
 * fields so unbind can detach their listeners later. unbind works once per binding: after it,
 * target is null and a second call throws.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class AmenZhiboActivity$$ViewBinder<T extends com.branenia.amendui.AmenZhiboActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.amendui.AmenZhiboActivity> implements Unbinder {
    protected T target;

    private View view2131296561;

    private View view2131297958;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails if the id is absent or the view is not a LinearLayout; the
      // quoted text names the field in that failure.
      target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.camera_add_img, "field 'cameraAddImg' and method 'onViewClicked'");
      target.cameraAddImg = finder.castView(view, R.id.camera_add_img, "field 'cameraAddImg'");
      // Held here because unbind nulls the activity field first, yet still needs this view to
      // remove its listener.
      view2131296561 = view;
      // The debouncing listener ignores a click that follows another too closely, and the shared
      // handler tells the two views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.merhome_re_back, "field 'merhomeReBack' and method 'onViewClicked'");
      target.merhomeReBack = finder.castView(view, R.id.merhome_re_back, "field 'merhomeReBack'");
      view2131297958 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.merhomeTitle = finder.findRequiredViewAsType(source, R.id.merhome_title, "field 'merhomeTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.container = null;
      target.cameraAddImg = null;
      target.merhomeReBack = null;
      target.merhomeTitle = null;

      // Listeners are detached before the references are dropped; nulling target afterwards is
      // what makes a repeat unbind throw.
      view2131296561.setOnClickListener(null);
      view2131296561 = null;
      view2131297958.setOnClickListener(null);
      view2131297958 = null;

      this.target = null;
    }
  }
}
