/*
 * Connects the order-confirmation activity's layout to its fields and its click handler. bind
 * creates an InnerUnbinder, and the unbinder's constructor does all the work at once. For each id
 * it asks the Finder to find the view in the source, stores it in the matching field of the target
 * and, for twelve of the views, sets a debouncing listener that passes the clicked view to the
 * target's onViewClicked. The unbinder keeps its own references to those twelve clicked views so
 * that unbind can later remove their listeners, null every bound field of the target and drop the
 * target. A second unbind on the same unbinder throws.
 */
package com.branenia.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

/**
 * The type bound lets one binder serve the activity and any subclass of it, because every field
 * and onViewClicked are reached through T.
 */
public class FreeReceptOrderActivity$$ViewBinder<T extends FreeReceptOrderActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Binding is eager: every lookup runs inside this constructor, so a required id missing
        // from the layout fails at bind time and not at first use.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target from construction until unbind; a null target afterwards is how a repeated
     * unbind is detected.
     */
    protected static class InnerUnbinder<T extends FreeReceptOrderActivity> implements Unbinder {
        protected T target;

        /**
         * These twelve fields keep every view that got a click listener. Seven of them (back,
         * address, minus, plus and the three payment rows) have no field on the target, so unbind
         * could not reach their listeners any other way.
         */
        private View payWxClick;
        private View payAlipayClick;
        private View payBalanceClick;
        private View agreeDealClick;
        private View sureToPayClick;
        private View imageBaseBackClick;
        private View layoutAddressClick;
        private View tvMinusClick;
        private View tvPlusClick;
        private View layoutWxPayClick;
        private View layoutZhfbPayClick;
        private View layoutBalancePayClick;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            // The click listeners below capture the constructor parameter, not this field.
            // Clearing the field in unbind therefore does not stop them, which is why unbind also
            // removes each listener.
            this.target = target;

            View view;
            // Each required lookup finds the view by id and casts it to the given class. The
            // description string only names the field in the error raised when the id is absent or
            // has the wrong type.
            target.layout_title_bar = finder.findRequiredViewAsType(source, R.id.layout_title_bar, "field 'layout_title_bar'", RelativeLayout.class);
            target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
            target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
            target.imageAddress = finder.findRequiredViewAsType(source, R.id.imageAddress, "field 'imageAddress'", ImageView.class);
            target.textAddress = finder.findRequiredViewAsType(source, R.id.textAddress, "field 'textAddress'", TextView.class);
            target.tvGoodsDetail = finder.findRequiredViewAsType(source, R.id.tv_goods_detail, "field 'tvGoodsDetail'", TextView.class);
            target.tvGoodsName = finder.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
            target.ivGoods = finder.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
            target.tvGoodsType = finder.findRequiredViewAsType(source, R.id.tv_goods_type, "field 'tvGoodsType'", TextView.class);
            target.tvGoodsTitle = finder.findRequiredViewAsType(source, R.id.tv_goods_title, "field 'tvGoodsTitle'", TextView.class);
            target.tvGoodsColor = finder.findRequiredViewAsType(source, R.id.tv_goods_color, "field 'tvGoodsColor'", TextView.class);
            target.tvGoodsPrice = finder.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
            target.tvGoodsCount = finder.findRequiredViewAsType(source, R.id.tv_goods_count, "field 'tvGoodsCount'", TextView.class);
            target.tvExperienceNum = finder.findRequiredViewAsType(source, R.id.tv_experience_num, "field 'tvExperienceNum'", TextView.class);
            target.rlExperienceNum = finder.findRequiredViewAsType(source, R.id.rl_experience_num, "field 'rlExperienceNum'", RelativeLayout.class);
            target.tv_kucun = finder.findRequiredViewAsType(source, R.id.tv_kucun, "field 'tv_kucun'", TextView.class);
            target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
            target.tvExperienceDeposit = finder.findRequiredViewAsType(source, R.id.tv_experience_deposit, "field 'tvExperienceDeposit'", TextView.class);
            target.tvDepositPrice = finder.findRequiredViewAsType(source, R.id.tv_deposit_price, "field 'tvDepositPrice'", TextView.class);
            target.rlExperienceDeposit = finder.findRequiredViewAsType(source, R.id.rl_experience_deposit, "field 'rlExperienceDeposit'", RelativeLayout.class);
            target.tvShippingMethod = finder.findRequiredViewAsType(source, R.id.tv_shipping_method, "field 'tvShippingMethod'", TextView.class);
            target.tvShipping = finder.findRequiredViewAsType(source, R.id.tv_shipping, "field 'tvShipping'", TextView.class);
            target.rlShippingMethod = finder.findRequiredViewAsType(source, R.id.rl_shipping_method, "field 'rlShippingMethod'", RelativeLayout.class);
            target.tvShippingTime = finder.findRequiredViewAsType(source, R.id.tv_shipping_time, "field 'tvShippingTime'", TextView.class);
            target.tvShippingName = finder.findRequiredViewAsType(source, R.id.tv_shipping_name, "field 'tvShippingName'", TextView.class);
            target.rlShippingTime = finder.findRequiredViewAsType(source, R.id.rl_shipping_time, "field 'rlShippingTime'", RelativeLayout.class);
            target.tvGoodsNumPrice = finder.findRequiredViewAsType(source, R.id.tv_goods_num_price, "field 'tvGoodsNumPrice'", TextView.class);
            // For views that are both a field and a click source, the view is found once as a
            // plain View. The same view then goes to castView for the field and to
            // setOnClickListener, so the two always refer to one object.
            view = finder.findRequiredView(source, R.id.btn_pay_wx, "field 'btnPayWx' and method 'onViewClicked'");
            target.btnPayWx = finder.castView(view, R.id.btn_pay_wx, "field 'btnPayWx'");
            // Saved so unbind can detach this listener even after target.btnPayWx has been nulled.
            payWxClick = view;
            // The debouncing listener drops a click that arrives before the previous one has been
            // handled, so a fast double tap on a pay button reaches onViewClicked once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The clicked view is passed along so that onViewClicked can tell its twelve
                    // sources apart by id.
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_pay_alipay, "field 'btnPayAlipay' and method 'onViewClicked'");
            target.btnPayAlipay = finder.castView(view, R.id.btn_pay_alipay, "field 'btnPayAlipay'");
            payAlipayClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_pay_balance, "field 'btnPayBalance' and method 'onViewClicked'");
            target.btnPayBalance = finder.castView(view, R.id.btn_pay_balance, "field 'btnPayBalance'");
            payBalanceClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.tv_mybalance = finder.findRequiredViewAsType(source, R.id.tv_mybalance, "field 'tv_mybalance'", TextView.class);
            target.tvExperienceAgreement = finder.findRequiredViewAsType(source, R.id.tv_experience_agreement, "field 'tvExperienceAgreement'", TextView.class);
            target.layoutUserAgreement = finder.findRequiredViewAsType(source, R.id.layout_user_agreement, "field 'layoutUserAgreement'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.btn_agree_deal, "field 'btnAgreeDeal' and method 'onViewClicked'");
            target.btnAgreeDeal = finder.castView(view, R.id.btn_agree_deal, "field 'btnAgreeDeal'");
            agreeDealClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.text_deal = finder.findRequiredViewAsType(source, R.id.text_deal, "field 'text_deal'", TextView.class);
            target.tvGoodsTotalPrice = finder.findRequiredViewAsType(source, R.id.tv_goods_total_price, "field 'tvGoodsTotalPrice'", TextView.class);
            view = finder.findRequiredView(source, R.id.text_sureToPay, "field 'textSureToPay' and method 'onViewClicked'");
            target.textSureToPay = finder.castView(view, R.id.text_sureToPay, "field 'textSureToPay'");
            sureToPayClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            // The back image is bound for its click only, so the description names just the method
            // and no field is assigned.
            view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
            imageBaseBackClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.layout_address, "method 'onViewClicked'");
            layoutAddressClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_minus, "method 'onViewClicked'");
            tvMinusClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_plus, "method 'onViewClicked'");
            tvPlusClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.layout_wx_pay, "method 'onViewClicked'");
            layoutWxPayClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.layout_zhfb_pay, "method 'onViewClicked'");
            layoutZhfbPayClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.layout_balance_pay, "method 'onViewClicked'");
            layoutBalancePayClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }

        /**
         * Undoes everything the constructor did. It must run at most once per unbinder.
         */
        @Override
        public void unbind() {
            // The local copy is read before any clearing; a null here means unbind already ran,
            // and the code throws instead of touching the views again.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulls each field the constructor set on the activity, in the same order, so the
            // activity holds no view references after teardown.
            target.layout_title_bar = null;
            target.scrollView = null;
            target.textViewTitle = null;
            target.imageAddress = null;
            target.textAddress = null;
            target.tvGoodsDetail = null;
            target.tvGoodsName = null;
            target.ivGoods = null;
            target.tvGoodsType = null;
            target.tvGoodsTitle = null;
            target.tvGoodsColor = null;
            target.tvGoodsPrice = null;
            target.tvGoodsCount = null;
            target.tvExperienceNum = null;
            target.rlExperienceNum = null;
            target.tv_kucun = null;
            target.editText = null;
            target.tvExperienceDeposit = null;
            target.tvDepositPrice = null;
            target.rlExperienceDeposit = null;
            target.tvShippingMethod = null;
            target.tvShipping = null;
            target.rlShippingMethod = null;
            target.tvShippingTime = null;
            target.tvShippingName = null;
            target.rlShippingTime = null;
            target.tvGoodsNumPrice = null;
            target.btnPayWx = null;
            target.btnPayAlipay = null;
            target.btnPayBalance = null;
            target.tv_mybalance = null;
            target.tvExperienceAgreement = null;
            target.layoutUserAgreement = null;
            target.btnAgreeDeal = null;
            target.text_deal = null;
            target.tvGoodsTotalPrice = null;
            target.textSureToPay = null;

            // Each saved view is non-null here, because the constructor either assigned all twelve
            // or threw before returning. Removing the listener cuts the view's link back to the
            // target.
            payWxClick.setOnClickListener(null);
            payWxClick = null;
            payAlipayClick.setOnClickListener(null);
            payAlipayClick = null;
            payBalanceClick.setOnClickListener(null);
            payBalanceClick = null;
            agreeDealClick.setOnClickListener(null);
            agreeDealClick = null;
            sureToPayClick.setOnClickListener(null);
            sureToPayClick = null;
            imageBaseBackClick.setOnClickListener(null);
            imageBaseBackClick = null;
            layoutAddressClick.setOnClickListener(null);
            layoutAddressClick = null;
            tvMinusClick.setOnClickListener(null);
            tvMinusClick = null;
            tvPlusClick.setOnClickListener(null);
            tvPlusClick = null;
            layoutWxPayClick.setOnClickListener(null);
            layoutWxPayClick = null;
            layoutZhfbPayClick.setOnClickListener(null);
            layoutZhfbPayClick = null;
            layoutBalancePayClick.setOnClickListener(null);
            layoutBalancePayClick = null;

            // Cleared last, so any later call to unbind hits the already-cleared exception above.
            this.target = null;
        }
    }
}
