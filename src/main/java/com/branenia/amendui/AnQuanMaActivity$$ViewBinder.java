/*
 * Binds AnQuanMaActivity's avatar, name and QR image views from a source and routes clicks on the
 * QR image and the back image to onViewClicked. All lookups run in the InnerUnbinder constructor
 * when bind is called. The two clickable views are held so unbind can remove their listeners, and
 * a second unbind throws because target is already null.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.CircleImageView;

public class AnQuanMaActivity$$ViewBinder<T extends com.branenia.amendui.AnQuanMaActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.branenia.amendui.AnQuanMaActivity> implements Unbinder {
    protected T target;

    private View view2131296983;

    private View view2131297235;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Fails when binding if iv_avatar is missing or is not a CircleImageView.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_erweima, "field 'ivErweima' and method 'onViewClicked'");
      target.ivErweima = finder.castView(view, R.id.iv_erweima, "field 'ivErweima'");
      view2131297235 = view;
      // Both listeners call the same onViewClicked, which tells the views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // image_back gets a listener but no field, so unbind nulls three fields yet detaches two
      // listeners.
      view = finder.findRequiredView(source, R.id.image_back, "method 'onViewClicked'");
      view2131296983 = view;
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

      target.ivAvatar = null;
      target.tvName = null;
      target.ivErweima = null;

      // Listeners go before the references are dropped, so no view keeps calling into an unbound
      // activity.
      view2131297235.setOnClickListener(null);
      view2131297235 = null;
      view2131296983.setOnClickListener(null);
      view2131296983 = null;

      this.target = null;
    }
  }
}
