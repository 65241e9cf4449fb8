/*
 * Connects ActivityWandaiAdd to its layout. bind hands the target and source to a new
 * InnerUnbinder, whose constructor finds each required view by id and stores it in the matching
 * target field. For each of the seven clickable views it also installs a DebouncingOnClickListener
 * that forwards to target.onClick. The unbinder keeps its own reference to every clickable view so
 * unbind can detach those listeners later. unbind nulls each target field, clears the listeners
 * and drops the target, so it can succeed only once per binding.
 */
package com.branenia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.BannerView.BannerLayout;

/**
 * Holds no state of its own; each bind call builds a fresh InnerUnbinder, so one binder instance
 * can serve any number of activity instances.
 */
public class ActivityWandaiAdd$$ViewBinder<T extends ActivityWandaiAdd> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target and the clickable views for one binding; after unbind the target reference
     * is null and every later unbind call throws.
     */
    protected static class InnerUnbinder<T extends ActivityWandaiAdd> implements Unbinder {
        /**
         * Set in the constructor and cleared last in unbind; a null value here is what marks the
         * bindings as already cleared.
         */
        protected T target;

        /**
         * Kept only so unbind can remove the click listener from the print-start button; the other
         * view fields below play the same role for the other clickable views.
         */
        private View view2131296494;

        private View view2131296523;

        private View view2131299598;

        private View view2131299605;

        private View view2131296524;

        private View view2131297034;

        private View view2131296525;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Reused for each view that needs both a typed field and a listener, because the
            // listener is set on the same View object that is cast into the field.
            View view;
            // findRequiredViewAsType fails when the id is absent from source or the view has
            // another type; the quoted text names the field in that failure message.
            target.llWandaiFirst = finder.findRequiredViewAsType(source, R.id.wandai_first, "field 'llWandaiFirst'", LinearLayout.class);
            target.llChooseBaby = finder.findRequiredViewAsType(source, R.id.wandai_babypage, "field 'llChooseBaby'", LinearLayout.class);
            target.llGroupUser = finder.findRequiredViewAsType(source, R.id.wandai_nouser, "field 'llGroupUser'", LinearLayout.class);
            target.llPrintFail = finder.findRequiredViewAsType(source, R.id.wandai_printfail, "field 'llPrintFail'", LinearLayout.class);
            target.llPrintSuccess = finder.findRequiredViewAsType(source, R.id.wandai_printsuccess, "field 'llPrintSuccess'", LinearLayout.class);
            // Found once as a plain View so the same object can be cast into the field, remembered
            // for unbind and given a listener.
            view = finder.findRequiredView(source, R.id.btn_print_sl, "field 'btn_print_sl' and method 'onClick'");
            target.btn_print_sl = (Button) finder.castView(view, R.id.btn_print_sl, "field 'btn_print_sl'");
            view2131296494 = view;
            // The debouncing listener drops clicks that follow too closely, so rapid taps reach
            // target.onClick once; every listener here calls the same onClick, which switches on
            // the view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.bannerLayout = finder.findRequiredViewAsType(source, R.id.banner, "field 'bannerLayout'", BannerLayout.class);
            target.tvBabyCount = finder.findRequiredViewAsType(source, R.id.babycont, "field 'tvBabyCount'", TextView.class);
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview_wandai, "field 'recyclerView'", RecyclerView.class);
            view = finder.findRequiredView(source, R.id.btn_wandai_babycount, "field 'babyChooseBtn' and method 'onClick'");
            target.babyChooseBtn = (Button) finder.castView(view, R.id.btn_wandai_babycount, "field 'babyChooseBtn'");
            view2131296523 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.wandai_left_arrow, "field 'leftArrow' and method 'onClick'");
            target.leftArrow = (LinearLayout) finder.castView(view, R.id.wandai_left_arrow, "field 'leftArrow'");
            view2131299598 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.wandai_right_arrow, "field 'rightArrow' and method 'onClick'");
            target.rightArrow = (LinearLayout) finder.castView(view, R.id.wandai_right_arrow, "field 'rightArrow'");
            view2131299605 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.tvSuccess = finder.findRequiredViewAsType(source, R.id.item_wandai_rec_succ, "field 'tvSuccess'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_wandai_notice, "field 'btnNotice' and method 'onClick'");
            target.btnNotice = (Button) finder.castView(view, R.id.btn_wandai_notice, "field 'btnNotice'");
            view2131296524 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.imgState = finder.findRequiredViewAsType(source, R.id.wandai_print_state, "field 'imgState'", ImageView.class);
            target.tvPrintSuccess = finder.findRequiredViewAsType(source, R.id.wandai_tv_printsuc, "field 'tvPrintSuccess'", TextView.class);
            // The back image and the print-fail button have no target field; they are looked up
            // only for their click handler, so the unbinder holds the only references to them
            // here.
            view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
            view2131297034 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_wandai_printfail, "method 'onClick'");
            view2131296525 = view;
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
            // A second call finds target already null and throws, so unbind must be called at most
            // once per binding.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            // Clearing the fields lets the activity drop its view references; any later
            // dereference of these fields in the activity would throw a NullPointerException.
            target.llWandaiFirst = null;
            target.llChooseBaby = null;
            target.llGroupUser = null;
            target.llPrintFail = null;
            target.llPrintSuccess = null;
            target.btn_print_sl = null;
            target.bannerLayout = null;
            target.tvBabyCount = null;
            target.recyclerView = null;
            target.babyChooseBtn = null;
            target.leftArrow = null;
            target.rightArrow = null;
            target.tvSuccess = null;
            target.btnNotice = null;
            target.imgState = null;
            target.tvPrintSuccess = null;

            // Removing each listener breaks the link from the view back to the target through the
            // anonymous listener before the view reference itself is dropped.
            view2131296494.setOnClickListener(null);
            view2131296494 = null;
            view2131296523.setOnClickListener(null);
            view2131296523 = null;
            view2131299598.setOnClickListener(null);
            view2131299598 = null;
            view2131299605.setOnClickListener(null);
            view2131299605 = null;
            view2131296524.setOnClickListener(null);
            view2131296524 = null;
            view2131297034.setOnClickListener(null);
            view2131297034 = null;
            view2131296525.setOnClickListener(null);
            view2131296525 = null;

            // Cleared after the fields and listeners, so the guard at the top reports the binding
            // as cleared only once all of it has been released.
            this.target = null;
        }
    }
}
