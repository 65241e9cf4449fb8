/*
 * Wires the location-setting activity's views to its fields and sends clicks on three views to its
 * onViewClicked method. bind returns an InnerUnbinder whose constructor does every lookup at once.
 * The unbinder keeps the target and the three clickable views so that a later unbind can null the
 * fields and detach the listeners. unbind may run only once.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.MapView;
import com.branenia.R;

public class WristMachineLocationSetActivity$$ViewBinder<T extends WristMachineLocationSetActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The lookups and listener wiring happen here, during bind, and not later; the returned object
    // is the only handle for undoing them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WristMachineLocationSetActivity> implements Unbinder {
    /**
     * Doubles as the "still bound" flag: unbind clears it last and refuses to run again once it is
     * null.
     */
    protected T target;

    /**
     * The three stored views are kept only so unbind can remove their click listeners; the fields
     * on the target are nulled separately.
     */
    private View view2131296985;

    private View view2131297916;

    private View view2131298837;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.layout_title_bar = finder.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'layout_title_bar'", RelativeLayout.class);
      // The back image is both a field and a click source, so it is found once with
      // findRequiredView and then cast, instead of being looked up twice.
      view = finder.findRequiredView(source, R.id.image_base_back, "field 'imageBaseBack' and method 'onViewClicked'");
      target.imageBaseBack = finder.castView(view, R.id.image_base_back, "field 'imageBaseBack'");
      view2131296985 = view;
      // All three listeners forward to the same onViewClicked, which tells them apart by view id;
      // the debouncing base class drops rapid repeat clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onViewClicked(clickedView);
        }
      });
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      target.mapView = finder.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
      target.tvLocation = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
      // The map_center and tv_commit views are only click sources and are not stored on the
      // target, so only the local view fields keep hold of them.
      view = finder.findRequiredView(source, R.id.map_center, "method 'onViewClicked'");
      view2131297916 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onViewClicked(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
      view2131298837 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onViewClicked(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here before touching anything, because the views below would already
      // be null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layout_title_bar = null;
      target.imageBaseBack = null;
      target.textViewTitle = null;
      target.mapView = null;
      target.tvLocation = null;

      // Clears each listener before dropping the reference, so the detached views no longer hold
      // the anonymous listeners that point at the target.
      view2131296985.setOnClickListener(null);
      view2131296985 = null;
      view2131297916.setOnClickListener(null);
      view2131297916 = null;
      view2131298837.setOnClickListener(null);
      view2131298837 = null;

      this.target = null;
    }
  }
}
