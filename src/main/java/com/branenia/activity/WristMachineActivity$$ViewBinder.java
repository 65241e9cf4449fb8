/*
 * Binds the wristband activity's layout views into its fields and sends clicks on three views to
 * its single click method, then undoes all of it on unbind. bind only creates an InnerUnbinder,
 * whose constructor looks each view up by id through the Finder, casts it to the field's type and
 * stores it on the target. The constructor keeps the clickable views in its own fields so unbind
 * can later detach their listeners. unbind works once: it clears the stored target at the end, so
 * a second call throws.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.branenia.R;

public class WristMachineActivity$$ViewBinder<T extends WristMachineActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the three clickable views from binding until unbinding.
   */
  protected static class InnerUnbinder<T extends WristMachineActivity> implements Unbinder {
    protected T target;

    private View imageBaseBackView;

    private View layoutRightImageViewView;

    private View tvAddDeviceView;

    /**
     * Required lookups fail with the given description text when an id is missing from the
     * inflated layout, so every id used here must exist in that layout.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.layout_title_bar = finder.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'layout_title_bar'", RelativeLayout.class);
      // The back image is both a field and a click source, so the raw view is kept for listener
      // removal as well as cast into the field.
      view = finder.findRequiredView(source, R.id.image_base_back, "field 'imageBaseBack' and method 'onViewClicked'");
      target.imageBaseBack = (ImageView) finder.castView(view, R.id.image_base_back, "field 'imageBaseBack'");
      imageBaseBackView = view;
      // The debouncing listener forwards the click to onViewClicked, which tells the three views
      // apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.layout_right_imageView, "field 'layout_right_imageView' and method 'onViewClicked'");
      target.layout_right_imageView = (LinearLayout) finder.castView(view, R.id.layout_right_imageView, "field 'layout_right_imageView'");
      layoutRightImageViewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.textViewBaseBtn3 = finder.findRequiredViewAsType(source, R.id.textView_base_btn3, "field 'textViewBaseBtn3'", ImageView.class);
      target.textViewBaseBtn4 = finder.findRequiredViewAsType(source, R.id.textView_base_btn4, "field 'textViewBaseBtn4'", ImageView.class);
      target.layoutUnbounded = finder.findRequiredViewAsType(source, R.id.layout_unbounded_service, "field 'layoutUnbounded'", LinearLayout.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
      // The add-device view is bound only for its click, so no field on the target receives it.
      view = finder.findRequiredView(source, R.id.tv_add_device, "method 'onViewClicked'");
      tvAddDeviceView = view;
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
      // A null target means unbind already ran, so a repeated call fails loudly instead of
      // touching views that are no longer bound.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layout_title_bar = null;
      target.imageBaseBack = null;
      target.textViewTitle = null;
      target.layout_right_imageView = null;
      target.textViewBaseBtn3 = null;
      target.textViewBaseBtn4 = null;
      target.layoutUnbounded = null;
      target.recyclerView = null;

      // Listeners are detached before the references are dropped, so the views stop holding the
      // anonymous listeners that capture the target.
      imageBaseBackView.setOnClickListener(null);
      imageBaseBackView = null;
      layoutRightImageViewView.setOnClickListener(null);
      layoutRightImageViewView = null;
      tvAddDeviceView.setOnClickListener(null);
      tvAddDeviceView = null;

      this.target = null;
    }
  }
}
