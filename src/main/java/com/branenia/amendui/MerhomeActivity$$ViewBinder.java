/*
 * Binds the view fields and click handlers of MerhomeActivity to the views of its layout through
 * ButterKnife, and later clears them again. bind creates an InnerUnbinder, and its constructor
 * does all the work: it looks up each id in source through the Finder, stores each view in the
 * matching field of target, and for the ten clickable ids also keeps the view in a private field
 * and gives it a debouncing listener that forwards the tap to target.onViewClicked. unbind nulls
 * the target's fields, detaches those listeners and drops the target. It must run after bind, and
 * only once.
 */
package com.branenia.amendui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.CircleImageView;
import com.branenia.view.StickHeadScrollView;

/**
 * Keeps no state of its own, so each bind call returns an independent unbinder that owns one
 * binding of one target.
 */
public class MerhomeActivity$$ViewBinder<T extends MerhomeActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Lookups happen right here, so the layout must already be inflated into source when bind
        // is called; the activity calls ButterKnife.bind(this) just after setContentView.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds one binding: the target activity plus each view that received a click listener. A null
     * target marks the binding as already cleared.
     */
    protected static class InnerUnbinder<T extends MerhomeActivity> implements Unbinder {
        protected T target;

        /**
         * Each ...Click field keeps the view that got a listener, so unbind can still detach that
         * listener after the target's own field for the same view has been nulled.
         */
        private View merHomeBackClick;
        private View merhomeConClick;
        private View merhomeAddClick;
        private View llZhuyeClick;
        private View llFenliaoClick;
        private View llDongtaiClick;
        private View llTuxiashuoClick;
        private View llFensiClick;
        private View llShangchengClick;
        private View merhomeReBackClick;

        /**
         * Each required lookup throws if the id is missing from the layout, and the quoted
         * description names the field in the error message. A failure stops binding part way, and
         * every field assigned before it stays set on the target.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // Scratch variable. Each clickable lookup assigns it inside the castView call, so the
            // same view can be saved and given a listener without a second findRequiredView.
            View view;
            // Clickable views use findRequiredView followed by castView, not
            // findRequiredViewAsType, because the untyped view is also needed for the listener.
            // castView throws if the view found is not an ImageView.
            target.merHomeBack = (ImageView) finder.castView(
                    view = finder.findRequiredView(
                            source,R.id.mer_home_back,"field 'merHomeBack' and method 'onViewClicked'"),
                    R.id.mer_home_back, "field 'merHomeBack'");
            merHomeBackClick = view;
            // ButterKnife's DebouncingOnClickListener drops further taps on any debounced view
            // until the re-enable step posted by the first tap has run on the main thread. As a
            // result, a quick double tap reaches onViewClicked only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Every listener in this constructor calls the same onViewClicked, and that
                    // method tells the views apart by their ids.
                    target.onViewClicked(p0);
                }
            });

            // Plain fields use findRequiredViewAsType, which looks up and casts in one call and
            // installs no listener.
            target.merhomeImgGuanzhu = finder.findRequiredViewAsType(source, R.id.merhome_img_guanzhu,
                    "field 'merhomeImgGuanzhu'", ImageView.class);

            target.merhomeTextGuanzhu = finder.findRequiredViewAsType(source, R.id.merhome_text_guanzhu,
                    "field 'merhomeTextGuanzhu'", TextView.class);
            // merhomeCon is a LinearLayout that acts as a button. It gets the same lookup, cast,
            // saved view and listener as merHomeBack.
            target.merhomeCon = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.merhome_con,"field 'merhomeCon' and method 'onViewClicked'"), R.id.merhome_con,"field 'merhomeCon'");
            merhomeConClick = view;
            view.setOnClickListener(new DebouncingOnClickListener(){

                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.merhomeImgFri = finder.findRequiredViewAsType(source,
                    R.id.merhome_img_fri,"field 'merhomeImgFri'",ImageView.class);

            target.merhomeTextFri = finder.findRequiredViewAsType(source,
                    R.id.merhome_text_fri,"field 'merhomeTextFri'", TextView.class);

            // merhomeAdd is bound and wired the same way, so its taps also reach onViewClicked,
            // which tells it apart by id.
            target.merhomeAdd = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.merhome_add,"field 'merhomeAdd' and method 'onViewClicked'"),
                    R.id.merhome_add, "field 'merhomeAdd'");
            merhomeAddClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            // merhomeImg must be the custom CircleImageView; the typed lookup throws if the layout
            // puts another class at this id.
            target.merhomeImg = finder.findRequiredViewAsType(source,
                    R.id.merhome_img,"field 'merhomeImg'",CircleImageView.class);

            target.merhomeTextTitle = finder.findRequiredViewAsType(source,
                    R.id.merhome_text_title,"field 'merhomeTextTitle'", TextView.class);

            target.merhomeShop = finder.findRequiredViewAsType(source,
                    R.id.merhome_shop,"field 'merhomeShop'",LinearLayout.class);

            target.merhomeYizhan = finder.findRequiredViewAsType(source,
                    R.id.merhome_yizhan,"field 'merhomeYizhan'", LinearLayout.class);

            target.merhomeChidsafe = finder.findRequiredViewAsType(source,
                    R.id.merhome_chidsafe,"field 'merhomeChidsafe'", LinearLayout.class);

            target.lnMerhomeRenzheng = finder.findRequiredViewAsType(source,
                    R.id.ln_merhome_renzheng,"field 'lnMerhomeRenzheng'",LinearLayout.class);

            target.merhomeFannum = finder.findRequiredViewAsType(source,
                    R.id.merhome_fannum,"field 'merhomeFannum'",TextView.class);

            target.merhomeConnum = finder.findRequiredViewAsType(source,
                    R.id.merhome_connum,"field 'merhomeConnum'", TextView.class);

            target.tvZhuye = finder.findRequiredViewAsType(source,R.id.tv_zhuye,"field 'tvZhuye'",TextView.class);

            // The view_* indicators are bound as plain View, so no cast can fail for them;
            // updateTabStatus only changes their visibility.
            target.viewZhuye = finder.findRequiredView(source,R.id.view_zhuye,"field 'viewZhuye'");

            // Each tab row ll_* is clickable. Its tv_* label and view_* indicator are bound just
            // before it as plain fields.
            target.llZhuye = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.ll_zhuye,"field 'llZhuye' and method 'onViewClicked'"), R.id.ll_zhuye, "field 'llZhuye'");
            llZhuyeClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            target.tvFenliao = finder.findRequiredViewAsType(source,
                    R.id.tv_fenliao,"field 'tvFenliao'",TextView.class);

            target.viewFenliao = finder.findRequiredView(source,R.id.view_fenliao,"field 'viewFenliao'");

            target.llFenliao = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.ll_fenliao,"field 'llFenliao' and method 'onViewClicked'"), R.id.ll_fenliao,"field 'llFenliao'");
            llFenliaoClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            target.tvDongtai = finder.findRequiredViewAsType(source,
                    R.id.tv_dongtai,"field 'tvDongtai'", TextView.class);

            target.viewDongtai = finder.findRequiredView(source,R.id.view_dongtai,"field 'viewDongtai'");

            target.llDongtai = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.ll_dongtai,"field 'llDongtai' and method 'onViewClicked'"), R.id.ll_dongtai,"field 'llDongtai'");
            llDongtaiClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            target.tvTuxiashuo = finder.findRequiredViewAsType(source,
                    R.id.tv_tuxiashuo,"field 'tvTuxiashuo'",TextView.class);

            target.viewTuxiashuo = finder.findRequiredView(source,R.id.view_tuxiashuo,"field 'viewTuxiashuo'");

            target.llTuxiashuo = (LinearLayout)finder.castView(view = finder .findRequiredView(source,
                    R.id.ll_tuxiashuo,"field 'llTuxiashuo' and method 'onViewClicked'"),R.id.ll_tuxiashuo,"field 'llTuxiashuo'");
            llTuxiashuoClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            target.tvFensi = finder.findRequiredViewAsType(source,
                    R.id.tv_fensi,"field 'tvFensi'", TextView.class);

            target.viewFensi = finder.findRequiredView(source,R.id.view_fensi,"field 'viewFensi'");

            target.llFensi = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.ll_fensi,"field 'llFensi' and method 'onViewClicked'"),R.id.ll_fensi,"field 'llFensi'");
            llFensiClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            target.tvShangcheng = finder.findRequiredViewAsType(source,
                    R.id.tv_shangcheng,"field 'tvShangcheng'", TextView.class);

            target.viewShangcheng = finder.findRequiredView(source,R.id.view_shangcheng,"field 'viewShangcheng'");

            target.llShangcheng = (LinearLayout)finder.castView(view = finder.findRequiredView(source,
                    R.id.ll_shangcheng,"field 'llShangcheng' and method 'onViewClicked'"), R.id.ll_shangcheng,"field 'llShangcheng'");
            llShangchengClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            // horizontalScrollView, llTabbar, viewPager, merLnContent and svMer get no listener
            // here; the activity drives them from its own code.
            target.horizontalScrollView = finder.findRequiredViewAsType(source,
                    R.id.horizontalScrollView,"field 'horizontalScrollView'", HorizontalScrollView.class);

            target.llTabbar = finder.findRequiredViewAsType(source,
                    R.id.ll_tabbar,"field 'llTabbar'", LinearLayout.class);

            target.viewPager = finder.findRequiredViewAsType(source,R.id.viewPager,"field 'viewPager'",ViewPager.class);

            target.merLnContent = finder.findRequiredViewAsType(source,
                    R.id.mer_ln_content,"field 'merLnContent'",LinearLayout.class);

            // svMer must be a StickHeadScrollView, because the activity calls resetHeight and
            // setOnScrollChangedw on it.
            target.svMer = finder.findRequiredViewAsType(source,
                    R.id.sv_mer,"field 'svMer'",StickHeadScrollView.class);

            // The second back icon, which sits in the title bar, is wired like merHomeBack and
            // also reaches onViewClicked.
            target.merhomeReBack = (ImageView)finder.castView(view = finder.findRequiredView(source,
                    R.id.merhome_re_back,"field 'merhomeReBack' and method 'onViewClicked'"),
                    R.id.merhome_re_back, "field 'merhomeReBack'");
            merhomeReBackClick = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });

            target.merhomeTitle = finder.findRequiredViewAsType(source,
                    R.id.merhome_title,"field 'merhomeTitle'",TextView.class);

            target.reTitle = finder.findRequiredViewAsType(source,
                    R.id.re_title,"field 'reTitle'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            // A second unbind throws, because the first call sets target to null at its end.
            if(this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Nulls each bound field so the activity stops holding references to the layout's
                // views after unbinding.
                this.target.merHomeBack = null;
                this.target.merhomeImgGuanzhu = null;
                this.target.merhomeTextGuanzhu = null;
                this.target.merhomeCon = null;
                this.target.merhomeImgFri = null;
                this.target.merhomeTextFri = null;
                this.target.merhomeAdd = null;
                this.target.merhomeImg = null;
                this.target.merhomeTextTitle = null;
                this.target.merhomeShop = null;
                this.target.merhomeYizhan = null;
                this.target.merhomeChidsafe = null;
                this.target.lnMerhomeRenzheng = null;
                this.target.merhomeFannum = null;
                this.target.merhomeConnum = null;
                this.target.tvZhuye = null;
                this.target.viewZhuye = null;
                this.target.llZhuye = null;
                this.target.tvFenliao = null;
                this.target.viewFenliao = null;
                this.target.llFenliao = null;
                this.target.tvDongtai = null;
                this.target.viewDongtai = null;
                this.target.llDongtai = null;
                this.target.tvTuxiashuo = null;
                this.target.viewTuxiashuo = null;
                this.target.llTuxiashuo = null;
                this.target.tvFensi = null;
                this.target.viewFensi = null;
                this.target.llFensi = null;
                this.target.tvShangcheng = null;
                this.target.viewShangcheng = null;
                this.target.llShangcheng = null;
                this.target.horizontalScrollView = null;
                this.target.llTabbar = null;
                this.target.viewPager = null;
                this.target.merLnContent = null;
                this.target.svMer = null;
                this.target.merhomeReBack = null;
                this.target.merhomeTitle = null;
                this.target.reTitle = null;
                // Listeners are removed through the saved views, since the target fields above are
                // already null. This stops a late tap from calling onViewClicked on an unbound
                // activity.
                this.merHomeBackClick.setOnClickListener(null);
                this.merHomeBackClick = null;
                this.merhomeConClick.setOnClickListener(null);
                this.merhomeConClick = null;
                this.merhomeAddClick.setOnClickListener(null);
                this.merhomeAddClick = null;
                this.llZhuyeClick.setOnClickListener(null);
                this.llZhuyeClick = null;
                this.llFenliaoClick.setOnClickListener(null);
                this.llFenliaoClick = null;
                this.llDongtaiClick.setOnClickListener(null);
                this.llDongtaiClick = null;
                this.llTuxiashuoClick.setOnClickListener(null);
                this.llTuxiashuoClick = null;
                this.llFensiClick.setOnClickListener(null);
                this.llFensiClick = null;
                this.llShangchengClick.setOnClickListener(null);
                this.llShangchengClick = null;
                this.merhomeReBackClick.setOnClickListener(null);
                this.merhomeReBackClick = null;
                // Set last, so the guard at the top rejects any later call.
                this.target = null;
            }
        }

    }

}
