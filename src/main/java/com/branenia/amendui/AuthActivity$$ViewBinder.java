/*
 * Binds AuthActivity's back image, content text, under button and ln_ruzhu row from a source and
 * routes clicks on the back image and the under button to onViewClicked. Every lookup and listener
 * is set up in the InnerUnbinder constructor created by bind. The two clickable views are kept so
 * unbind can detach their listeners, and after unbind nulls target a second call throws.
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

public class AuthActivity$$ViewBinder<T extends AuthActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AuthActivity> implements Unbinder {
    protected T target;

    private View view2131296370;

    private View view2131296372;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // auth_back is both a field and a click target, so it is found once and then cast for the
      // field.
      view = finder.findRequiredView(source, R.id.auth_back, "field 'authBack' and method 'onViewClicked'");
      target.authBack = finder.castView(view, R.id.auth_back, "field 'authBack'");
      view2131296370 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Fails when binding if auth_content is missing or not a TextView.
      target.authContent = finder.findRequiredViewAsType(source, R.id.auth_content, "field 'authContent'", TextView.class);
      view = finder.findRequiredView(source, R.id.auth_under, "field 'authUnder' and method 'onViewClicked'");
      target.authUnder = finder.castView(view, R.id.auth_under, "field 'authUnder'");
      view2131296372 = view;
      // Same handler as the back view; onViewClicked tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Must be a LinearLayout; onCreate makes it visible only for tag 3.
      target.lnruZhu = finder.findRequiredViewAsType(source, R.id.ln_ruzhu, "field 'lnruZhu'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.authBack = null;
      target.authContent = null;
      target.authUnder = null;
      target.lnruZhu = null;

      // Listeners are cleared before the references are dropped; nulling target last makes a
      // repeat unbind throw.
      view2131296370.setOnClickListener(null);
      view2131296370 = null;
      view2131296372.setOnClickListener(null);
      view2131296372 = null;

      this.target = null;
    }
  }
}
