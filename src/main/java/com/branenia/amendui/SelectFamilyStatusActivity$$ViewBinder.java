/*
 * Binds SelectFamilyStatusActivity to its layout through a ButterKnife Finder. The InnerUnbinder
 * constructor stores the two selection-mark images in the activity's fields. It also puts a
 * debounced click listener on four views: the back image, the mother and father rows and the next
 * text. Each listener forwards the clicked view to onViewClicked. The activity keeps no fields for
 * those four views, so the unbinder holds them itself to detach their listeners in unbind. unbind
 * clears the image fields, the listeners and then target, and calling it again throws
 * IllegalStateException.
 */
package com.branenia.amendui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class SelectFamilyStatusActivity$$ViewBinder<T extends com.branenia.amendui.SelectFamilyStatusActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.branenia.amendui.SelectFamilyStatusActivity> implements Unbinder {
        protected T target;

        private View view2131296983;

        private View view2131297404;

        private View view2131297403;

        private View view2131299100;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Only the two mark images become activity fields; the clickable views are looked up
            // just to receive listeners.
            target.ivSelectMother = finder.findRequiredViewAsType(source, R.id.iv_select_mother, "field 'ivSelectMother'", ImageView.class);
            target.ivSelectFather = finder.findRequiredViewAsType(source, R.id.iv_select_father, "field 'ivSelectFather'", ImageView.class);
            // The description shows up in the error if the id is missing, and it names only the
            // method because no field is bound for this view.
            view = finder.findRequiredView(source, R.id.image_back, "method 'onViewClicked'");
            view2131296983 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // All four listeners call the same handler, which switches on the id of p0.
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.layout_select_mother, "method 'onViewClicked'");
            view2131297404 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.layout_select_father, "method 'onViewClicked'");
            view2131297403 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_next, "method 'onViewClicked'");
            view2131299100 = view;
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

            target.ivSelectMother = null;
            target.ivSelectFather = null;

            // These listeners can be removed only through the held references, since the activity
            // has no field for these views.
            view2131296983.setOnClickListener(null);
            view2131296983 = null;
            view2131297404.setOnClickListener(null);
            view2131297404 = null;
            view2131297403.setOnClickListener(null);
            view2131297403 = null;
            view2131299100.setOnClickListener(null);
            view2131299100 = null;

            this.target = null;
        }
    }
}
