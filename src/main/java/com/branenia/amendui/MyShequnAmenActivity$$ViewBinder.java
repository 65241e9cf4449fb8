/*
 * Binds MyShequnAmenActivity's views through a ButterKnife Finder and releases them later. bind
 * returns an InnerUnbinder whose constructor looks up the back image, the tab layout and the view
 * pager and stores them in the activity's fields. It also gives back a debounced click listener
 * that calls onViewClicked. unbind clears the activity fields, detaches that listener and then
 * drops target, so a second unbind call throws IllegalStateException.
 */
package com.branenia.amendui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class MyShequnAmenActivity$$ViewBinder<T extends com.branenia.amendui.MyShequnAmenActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.branenia.amendui.MyShequnAmenActivity> implements Unbinder {
        protected T target;

        private View view2131296395;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
            target.back = finder.castView(view, R.id.back, "field 'back'");
            // Kept here because unbind nulls target.back before detaching the listener, so it
            // needs its own reference to the clicked view.
            view2131296395 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked();
                }
            });
            target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
            target.viewpagerMy = finder.findRequiredViewAsType(source, R.id.viewpager_my, "field 'viewpagerMy'", ViewPager.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.back = null;
            target.tablayout = null;
            target.viewpagerMy = null;

            // This works after the activity fields are cleared only because the view is read from
            // this held reference and not from target.back.
            view2131296395.setOnClickListener(null);
            view2131296395 = null;

            this.target = null;
        }
    }
}
