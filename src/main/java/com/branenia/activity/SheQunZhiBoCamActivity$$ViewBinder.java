/*
 * Finds the activity's views by resource id, stores each in the matching field of the target, and
 * attaches debounced click listeners that all forward to the target's single onClick. bind only
 * creates an InnerUnbinder; its constructor does every lookup and keeps the target plus each view
 * that received a listener. unbind later nulls the fields and detaches those listeners, and it may
 * run only once per binding. Every lookup is a required one, so a layout lacking any of these ids
 * fails during binding instead of leaving a field null.
 */
package com.branenia.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

public class SheQunZhiBoCamActivity$$ViewBinder<T extends SheQunZhiBoCamActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Each call returns a fresh unbinder, so each bind must be paired with a call to that
        // unbinder's own unbind.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound target and the views carrying listeners from construction until unbind
     * clears them.
     */
    protected static class InnerUnbinder<T extends SheQunZhiBoCamActivity> implements Unbinder {
        protected T target;

        /**
         * Only views that get a click listener are kept in these fields, so unbind can remove the
         * listener. Views bound only to a target field are not kept here.
         */
        private View view2131299318;

        private View view2131297263;

        private View view2131297286;

        private View view2131297237;

        private View view2131297034;

        private View view2131299219;

        private View view2131298540;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Reused for each lookup that both fills a field and sets a listener, because the raw
            // View is needed before it is cast.
            View view;
            target.viewPager = finder.findRequiredViewAsType(source, R.id.zhibo_viewpager, "field 'viewPager'", ViewPager.class);
            target.tabLayout = finder.findRequiredViewAsType(source, R.id.zhibo_tab, "field 'tabLayout'", TabLayout.class);
            target.title = finder.findRequiredViewAsType(source, R.id.title_sqzhibo, "field 'title'", TextView.class);
            target.ln_bottom = finder.findRequiredViewAsType(source, R.id.layout_bottom_set, "field 'ln_bottom'", LinearLayout.class);
            target.tv_play_time = finder.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tv_play_time'", TextView.class);
            // The description string only appears in the exception message when the id is missing
            // from the layout.
            view = finder.findRequiredView(source, R.id.tv_stream, "field 'tv_stream' and method 'onClick'");
            target.tv_stream = (TextView) finder.castView(view, R.id.tv_stream, "field 'tv_stream'");
            view2131299318 = view;
            // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so
            // a rapid double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // target is a captured final parameter, so this listener keeps calling the
                    // activity after the unbinder's field is cleared; unbind removes the listener
                    // to end that.
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_luzhi, "field 'iv_luzhi' and method 'onClick'");
            target.iv_luzhi = (ImageView) finder.castView(view, R.id.iv_luzhi, "field 'iv_luzhi'");
            view2131297263 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_shengyin, "field 'iv_shengyin' and method 'onClick'");
            target.iv_shengyin = (ImageView) finder.castView(view, R.id.iv_shengyin, "field 'iv_shengyin'");
            view2131297286 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_fangda, "field 'iv_fangda' and method 'onClick'");
            target.iv_fangda = (ImageView) finder.castView(view, R.id.iv_fangda, "field 'iv_fangda'");
            view2131297237 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.rl_video = finder.findRequiredViewAsType(source, R.id.rl_video, "field 'rl_video'", RelativeLayout.class);
            target.rl_camera_add = finder.findRequiredViewAsType(source, R.id.rl_camera_add, "field 'rl_camera_add'", RelativeLayout.class);
            target.tv_look_price = finder.findRequiredViewAsType(source, R.id.tv_look_price, "field 'tv_look_price'", TextView.class);
            target.rl_open_time = finder.findRequiredViewAsType(source, R.id.rl_open_time, "field 'rl_open_time'", RelativeLayout.class);
            target.ll_loading = finder.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
            // lineView is stored as a plain View, so no type check or cast is made for it.
            target.lineView = finder.findRequiredView(source, R.id.lineview, "field 'lineView'");
            target.ln_view_bottom = finder.findRequiredViewAsType(source, R.id.zhibo_ln_bottom, "field 'ln_view_bottom'", LinearLayout.class);
            target.tv_price = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
            target.tv_old_price = finder.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tv_old_price'", TextView.class);
            target.zhibotime = finder.findRequiredViewAsType(source, R.id.zhibotime, "field 'zhibotime'", TextView.class);
            // These three views are only clicked and never stored on the target, so only this
            // unbinder holds them.
            view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
            view2131297034 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_renewal, "method 'onClick'");
            view2131299219 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.shequnzhibo_buybtn, "method 'onClick'");
            view2131298540 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind fails here instead of dereferencing views that were already cleared.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields drops the activity's references to its views.
            target.viewPager = null;
            target.tabLayout = null;
            target.title = null;
            target.ln_bottom = null;
            target.tv_play_time = null;
            target.tv_stream = null;
            target.iv_luzhi = null;
            target.iv_shengyin = null;
            target.iv_fangda = null;
            target.rl_video = null;
            target.rl_camera_add = null;
            target.tv_look_price = null;
            target.rl_open_time = null;
            target.ll_loading = null;
            target.lineView = null;
            target.ln_view_bottom = null;
            target.tv_price = null;
            target.tv_old_price = null;
            target.zhibotime = null;

            // Detaching each listener removes the anonymous objects that hold the target; the view
            // references are then released.
            view2131299318.setOnClickListener(null);
            view2131299318 = null;
            view2131297263.setOnClickListener(null);
            view2131297263 = null;
            view2131297286.setOnClickListener(null);
            view2131297286 = null;
            view2131297237.setOnClickListener(null);
            view2131297237 = null;
            view2131297034.setOnClickListener(null);
            view2131297034 = null;
            view2131299219.setOnClickListener(null);
            view2131299219 = null;
            view2131298540.setOnClickListener(null);
            view2131298540 = null;

            // Clearing target last marks this unbinder as spent, which the guard at the top
            // checks.
            this.target = null;
        }
    }
}
