/*
 * Looks up the four views SkyWebActivity needs from a view source, stores them in its fields, and
 * undoes that on request. bind() creates an InnerUnbinder, and its constructor does every lookup.
 * The back and share views get debouncing click listeners, and both listeners call
 * target.onViewClicked. unbind() nulls the activity fields, detaches the two listeners and drops
 * the target. A second unbind() throws.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.branenia.R;

public class SkyWebActivity$$ViewBinder<T extends SkyWebActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind returns a fresh unbinder, and all view lookups happen inside its constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SkyWebActivity> implements Unbinder {
    protected T target;

    /**
     * The two clicked views are kept here so unbind can remove their listeners.
     */
    private View skywebBackView;

    private View skywebShareView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing id makes findRequiredView fail, and the description text is used in that failure
      // message.
      view = finder.findRequiredView(source, R.id.skyweb_back, "field 'skywebBack' and method 'onViewClicked'");
      target.skywebBack = (ImageView) finder.castView(view, R.id.skyweb_back, "field 'skywebBack'");
      skywebBackView = view;
      // Back and share share one callback, onViewClicked, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.skywebTitle = finder.findRequiredViewAsType(source, R.id.skyweb_title, "field 'skywebTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.skyweb_share, "field 'skywebShare' and method 'onViewClicked'");
      target.skywebShare = (ImageView) finder.castView(view, R.id.skyweb_share, "field 'skywebShare'");
      skywebShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.skyweb = finder.findRequiredViewAsType(source, R.id.skyweb, "field 'skyweb'", BridgeWebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently
      // passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.skywebBack = null;
      target.skywebTitle = null;
      target.skywebShare = null;
      target.skyweb = null;

      skywebBackView.setOnClickListener(null);
      skywebBackView = null;
      skywebShareView.setOnClickListener(null);
      skywebShareView = null;

      // Clearing target last is what makes the guard above reject a later call.
      this.target = null;
    }
  }
}
