/*
 * Fills the eight annotated view fields of a CameraMineHistoryAdapter for ButterKnife, and clears
 * them again later. bind creates an InnerUnbinder, whose constructor finds each view id in source
 * with findRequiredViewAsType and assigns the view to the matching target field. The description
 * strings name the field that a lookup was for. unbind nulls every field and the stored target.
 */
package com.branenia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.CircleImageView;

public class CameraMineHistoryAdapter$$ViewBinder<T extends CameraMineHistoryAdapter> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CameraMineHistoryAdapter> implements Unbinder {
        /**
         * Non-null until unbind runs; null marks the bindings as already cleared.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Every lookup uses the same source, so all eight views must be reachable from that
            // one object.
            target.hisPerimg = finder.findRequiredViewAsType(source, R.id.his_perimg, "field 'hisPerimg'", CircleImageView.class);
            target.hisPername = finder.findRequiredViewAsType(source, R.id.his_pername, "field 'hisPername'", TextView.class);
            target.hisQianming = finder.findRequiredViewAsType(source, R.id.his_qianming, "field 'hisQianming'", TextView.class);
            target.hisLike = finder.findRequiredViewAsType(source, R.id.his_like, "field 'hisLike'", ImageView.class);
            target.hisCaName = finder.findRequiredViewAsType(source, R.id.his_ca_name, "field 'hisCaName'", TextView.class);
            target.hisCaAdd = finder.findRequiredViewAsType(source, R.id.his_ca_add, "field 'hisCaAdd'", TextView.class);
            target.hisCaMoney = finder.findRequiredViewAsType(source, R.id.his_ca_money, "field 'hisCaMoney'", TextView.class);
            target.hisCaTime = finder.findRequiredViewAsType(source, R.id.his_ca_time, "field 'hisCaTime'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Calling unbind a second time throws here, because the first call nulled target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.hisPerimg = null;
            target.hisPername = null;
            target.hisQianming = null;
            target.hisLike = null;
            target.hisCaName = null;
            target.hisCaAdd = null;
            target.hisCaMoney = null;
            target.hisCaTime = null;

            this.target = null;
        }
    }
}
