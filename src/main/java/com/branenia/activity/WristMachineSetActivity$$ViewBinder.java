/*
 * Connects WristMachineSetActivity's annotated view fields and click handling to the inflated
 * layout, and later removes that link. bind returns an InnerUnbinder whose constructor looks up
 * each required view through the Finder and casts it into the target's field. For eight clickable
 * views it also installs a DebouncingOnClickListener that forwards to target.onViewClicked, and it
 * keeps those views in private fields so unbind can detach their listeners. The object returned
 * from bind may be unbound once; a second unbind throws because target has been cleared.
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

import com.branenia.R;

/**
 * Generic over T so any subclass of WristMachineSetActivity binds through the same code; all real
 * work happens in InnerUnbinder.
 */
public class WristMachineSetActivity$$ViewBinder<T extends WristMachineSetActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding is eager: every lookup runs in the InnerUnbinder constructor, so a required view
    // missing from source fails here rather than at first use.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WristMachineSetActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    protected T target;

    /**
     * Each view field here holds one clickable view whose listener was set in the constructor; it
     * is kept only so unbind can remove that listener again.
     */
    private View view2131296985;

    private View view2131297398;

    private View view2131298924;

    private View view2131297635;

    private View view2131297764;

    private View view2131299401;

    private View view2131297531;

    private View view2131297614;

    /**
     * Reuses one local view variable for every clickable lookup, so each view must be stored in
     * its field before the next lookup overwrites the local. Each description string names the
     * field or method, so a failed lookup reports which binding broke.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.layout_title_bar = finder.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'layout_title_bar'", RelativeLayout.class);
      // Views that both fill a field and take clicks use findRequiredView followed by castView,
      // because the untyped View is needed again for the view field and for setOnClickListener.
      view = finder.findRequiredView(source, R.id.image_base_back, "field 'imageBaseBack' and method 'onViewClicked'");
      target.imageBaseBack = finder.castView(view, R.id.image_base_back, "field 'imageBaseBack'");
      view2131296985 = view;
      // Every debouncing listener forwards to the same onViewClicked, which tells the views apart
      // by id, so adding a clickable view needs a matching case there.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.layout_right_imageView, "field 'layout_right_imageView' and method 'onViewClicked'");
      target.layout_right_imageView = finder.castView(view, R.id.layout_right_imageView, "field 'layout_right_imageView'");
      view2131297398 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.textViewBaseBtn3 = finder.findRequiredViewAsType(source, R.id.textView_base_btn3, "field 'textViewBaseBtn3'", ImageView.class);
      target.textViewBaseBtn4 = finder.findRequiredViewAsType(source, R.id.textView_base_btn4, "field 'textViewBaseBtn4'", ImageView.class);
      target.tv_tatus = finder.findRequiredViewAsType(source, R.id.tv_tatus, "field 'tv_tatus'", TextView.class);
      target.tv_nickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
      target.tv_device_code = finder.findRequiredViewAsType(source, R.id.tv_device_code, "field 'tv_device_code'", TextView.class);
      target.tv_slogan = finder.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tv_slogan'", TextView.class);
      target.tv_device_current_state = finder.findRequiredViewAsType(source, R.id.tv_device_current_state, "field 'tv_device_current_state'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tv_feedback' and method 'onViewClicked'");
      target.tv_feedback = finder.castView(view, R.id.tv_feedback, "field 'tv_feedback'");
      view2131298924 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tv_device_current_system = finder.findRequiredViewAsType(source, R.id.tv_device_current_system, "field 'tv_device_current_system'", TextView.class);
      target.tv_location = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
      target.tv_page_count = finder.findRequiredViewAsType(source, R.id.tv_page_count, "field 'tv_page_count'", TextView.class);
      // These four views get only a click listener and no target field, so the private view fields
      // are the only references kept to them.
      view = finder.findRequiredView(source, R.id.ll_modify, "method 'onViewClicked'");
      view2131297635 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_slogan, "method 'onViewClicked'");
      view2131297764 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_upgrade, "method 'onViewClicked'");
      view2131299401 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_count, "method 'onViewClicked'");
      view2131297531 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_location, "method 'onViewClicked'");
      view2131297614 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copies target into a local first so the null check and all the clears below act on the
      // same reference.
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      // Nulls every bound field so the activity no longer holds the layout's views through them
      // after unbinding.
      target.layout_title_bar = null;
      target.imageBaseBack = null;
      target.textViewTitle = null;
      target.layout_right_imageView = null;
      target.textViewBaseBtn3 = null;
      target.textViewBaseBtn4 = null;
      target.tv_tatus = null;
      target.tv_nickname = null;
      target.tv_device_code = null;
      target.tv_slogan = null;
      target.tv_device_current_state = null;
      target.tv_feedback = null;
      target.tv_device_current_system = null;
      target.tv_location = null;
      target.tv_page_count = null;

      // Each listener is removed before its field is cleared; clearing the field alone would leave
      // the view holding a listener that still references target.
      view2131296985.setOnClickListener(null);
      view2131296985 = null;
      view2131297398.setOnClickListener(null);
      view2131297398 = null;
      view2131298924.setOnClickListener(null);
      view2131298924 = null;
      view2131297635.setOnClickListener(null);
      view2131297635 = null;
      view2131297764.setOnClickListener(null);
      view2131297764 = null;
      view2131299401.setOnClickListener(null);
      view2131299401 = null;
      view2131297531.setOnClickListener(null);
      view2131297531 = null;
      view2131297614.setOnClickListener(null);
      view2131297614 = null;

      // Marks the binder as cleared, so a repeated unbind throws the state exception instead of
      // calling setOnClickListener on already-nulled fields.
      this.target = null;
    }
  }
}
