/*
 * Binds PromptActivity to its layout through a ButterKnife Finder. The InnerUnbinder constructor
 * looks up the back image, the prompt text and two buttons and writes them into the activity's
 * fields. Back and both buttons get a debounced listener that passes the clicked view to
 * onViewClicked, which branches on the view's id. Each clickable view is also kept in its own
 * field so unbind can detach its listener after the activity fields are nulled. unbind may run
 * once; once target is cleared, a further call throws IllegalStateException.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class PromptActivity$$ViewBinder<T extends com.branenia.amendui.PromptActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.branenia.amendui.PromptActivity> implements Unbinder {
        protected T target;

        private View view2131296395;

        private View view2131296586;

        private View view2131296587;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws if the id is absent from the layout, so every bound view
            // here must exist.
            view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
            target.back = finder.castView(view, R.id.back, "field 'back'");
            view2131296395 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The clicked view is forwarded because one handler serves three views and
                    // tells them apart by id.
                    target.onViewClicked(p0);
                }
            });
            // The text view has no click handler, so it gets no held reference for unbinding.
            target.changnewTishiText = finder.findRequiredViewAsType(source, R.id.changnew_tishi_text, "field 'changnewTishiText'", TextView.class);
            view = finder.findRequiredView(source, R.id.changnew_btn, "field 'changnewBtn' and method 'onViewClicked'");
            target.changnewBtn = finder.castView(view, R.id.changnew_btn, "field 'changnewBtn'");
            view2131296586 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.changnew_btn1, "field 'changnewBtn1' and method 'onViewClicked'");
            target.changnewBtn1 = finder.castView(view, R.id.changnew_btn1, "field 'changnewBtn1'");
            view2131296587 = view;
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

            target.back = null;
            target.changnewTishiText = null;
            target.changnewBtn = null;
            target.changnewBtn1 = null;

            // Listeners are removed through the held views, because the activity fields are
            // already null at this point.
            view2131296395.setOnClickListener(null);
            view2131296395 = null;
            view2131296586.setOnClickListener(null);
            view2131296586 = null;
            view2131296587.setOnClickListener(null);
            view2131296587 = null;

            this.target = null;
        }
    }
}
