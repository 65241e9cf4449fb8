/*
 * Attaches a FragmentMerchant's view fields and click handling to an inflated layout, and later
 * releases them. bind creates an InnerUnbinder whose constructor looks up each layout id in source
 * through the Finder, casts the view to the field's type and assigns it straight onto the target.
 * Clickable views also get a debouncing listener that forwards to target.onViewClicked, and each
 * of those views is kept in a private ...ViewRef field. unbind must follow a successful bind and
 * can run only once: it nulls every target field, detaches the listeners through the kept refs,
 * then clears target so that a second call throws.
 */
package com.branenia.amendfragment;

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
import com.branenia.view.StickHeadScrollView;

public class FragmentMerchant$$ViewBinder<T extends FragmentMerchant> implements ViewBinder<T> {
  /**
   * All lookups and listener wiring happen in the InnerUnbinder constructor, so binding is
   * complete when this returns. The returned object is the caller's only handle for undoing it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target plus one extra reference for each view that received a click listener,
   * so those listeners can still be removed after the target's own fields have been nulled.
   */
  protected static class InnerUnbinder<T extends FragmentMerchant> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses a null value to detect that the
     * bindings were already cleared.
     */
    protected T target;

    /**
     * The seventeen ...ViewRef fields mirror the seventeen views given a listener in the
     * constructor. unbind clears the target fields before it touches these refs, so these copies
     * are the only route left to each view's listener.
     */
    private View merSetViewRef;

    private View merSkynetViewRef;

    private View merWandaiViewRef;

    private View merDingweiViewRef;

    private View merSafeViewRef;

    private View merLoveinViewRef;

    private View llZhiboViewRef;

    private View llFenliaoViewRef;

    private View llDongtaiViewRef;

    private View llTuxiashuoViewRef;

    private View llFensiViewRef;

    private View llShangchengViewRef;

    private View llHongbaoViewRef;

    private View llXianbaoViewRef;

    private View llJoinApplyViewRef;

    private View ivSzViewRef;

    private View sendImgViewRef;

    /**
     * Order of work: the target is stored first, then each id is resolved in turn. Every lookup is
     * a required one, so a single id missing from the layout stops binding partway. The
     * description strings name the field and method for the error raised in that case.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The view is fetched as a plain View and then cast, so the same object can be stored both
      // in the typed target field and in merSetViewRef for listener removal.
      view = finder.findRequiredView(source, R.id.mer_set, "field 'merSet' and method 'onViewClicked'");
      target.merSet = finder.castView(view, R.id.mer_set, "field 'merSet'");
      merSetViewRef = view;
      // All clickable views share one route: the listener passes the clicked view to
      // onViewClicked, which chooses its action by switching on the view's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Views that need no click handling are fetched already cast to the requested class, and no
      // ref is kept because unbind has no listener to remove from them.
      target.merchantFannum = finder.findRequiredViewAsType(source, R.id.merchant_fannum, "field 'merchantFannum'", TextView.class);
      target.merchantGuanzhu = finder.findRequiredViewAsType(source, R.id.merchant_guanzhu, "field 'merchantGuanzhu'", TextView.class);
      view = finder.findRequiredView(source, R.id.mer_skynet, "field 'merSkynet' and method 'onViewClicked'");
      target.merSkynet = finder.castView(view, R.id.mer_skynet, "field 'merSkynet'");
      merSkynetViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mer_wandai, "field 'merWandai' and method 'onViewClicked'");
      target.merWandai = finder.castView(view, R.id.mer_wandai, "field 'merWandai'");
      merWandaiViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mer_dingwei, "field 'merDingwei' and method 'onViewClicked'");
      target.merDingwei = finder.castView(view, R.id.mer_dingwei, "field 'merDingwei'");
      merDingweiViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mer_safe, "field 'merSafe' and method 'onViewClicked'");
      target.merSafe = finder.castView(view, R.id.mer_safe, "field 'merSafe'");
      merSafeViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mer_lovein, "field 'merLovein' and method 'onViewClicked'");
      target.merLovein = finder.castView(view, R.id.mer_lovein, "field 'merLovein'");
      merLoveinViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvZhibo = finder.findRequiredViewAsType(source, R.id.tv_zhibo, "field 'tvZhibo'", TextView.class);
      // viewZhibo is declared as a plain View, so no cast type is supplied; the same holds for the
      // other view_... underline fields below.
      target.viewZhibo = finder.findRequiredView(source, R.id.view_zhibo, "field 'viewZhibo'");
      view = finder.findRequiredView(source, R.id.ll_zhibo, "field 'llZhibo' and method 'onViewClicked'");
      target.llZhibo = finder.castView(view, R.id.ll_zhibo, "field 'llZhibo'");
      llZhiboViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvFenliao = finder.findRequiredViewAsType(source, R.id.tv_fenliao, "field 'tvFenliao'", TextView.class);
      target.viewFenliao = finder.findRequiredView(source, R.id.view_fenliao, "field 'viewFenliao'");
      view = finder.findRequiredView(source, R.id.ll_fenliao, "field 'llFenliao' and method 'onViewClicked'");
      target.llFenliao = finder.castView(view, R.id.ll_fenliao, "field 'llFenliao'");
      llFenliaoViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvDongtai = finder.findRequiredViewAsType(source, R.id.tv_dongtai, "field 'tvDongtai'", TextView.class);
      target.viewDongtai = finder.findRequiredView(source, R.id.view_dongtai, "field 'viewDongtai'");
      view = finder.findRequiredView(source, R.id.ll_dongtai, "field 'llDongtai' and method 'onViewClicked'");
      target.llDongtai = finder.castView(view, R.id.ll_dongtai, "field 'llDongtai'");
      llDongtaiViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvTuxiashuo = finder.findRequiredViewAsType(source, R.id.tv_tuxiashuo, "field 'tvTuxiashuo'", TextView.class);
      target.viewTuxiashuo = finder.findRequiredView(source, R.id.view_tuxiashuo, "field 'viewTuxiashuo'");
      view = finder.findRequiredView(source, R.id.ll_tuxiashuo, "field 'llTuxiashuo' and method 'onViewClicked'");
      target.llTuxiashuo = finder.castView(view, R.id.ll_tuxiashuo, "field 'llTuxiashuo'");
      llTuxiashuoViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvFensi = finder.findRequiredViewAsType(source, R.id.tv_fensi, "field 'tvFensi'", TextView.class);
      target.viewFensi = finder.findRequiredView(source, R.id.view_fensi, "field 'viewFensi'");
      view = finder.findRequiredView(source, R.id.ll_fensi, "field 'llFensi' and method 'onViewClicked'");
      target.llFensi = finder.castView(view, R.id.ll_fensi, "field 'llFensi'");
      llFensiViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvShangcheng = finder.findRequiredViewAsType(source, R.id.tv_shangcheng, "field 'tvShangcheng'", TextView.class);
      target.viewShangcheng = finder.findRequiredView(source, R.id.view_shangcheng, "field 'viewShangcheng'");
      view = finder.findRequiredView(source, R.id.ll_shangcheng, "field 'llShangcheng' and method 'onViewClicked'");
      target.llShangcheng = finder.castView(view, R.id.ll_shangcheng, "field 'llShangcheng'");
      llShangchengViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvHongbao = finder.findRequiredViewAsType(source, R.id.tv_hongbao, "field 'tvHongbao'", TextView.class);
      target.viewHongbao = finder.findRequiredView(source, R.id.view_hongbao, "field 'viewHongbao'");
      view = finder.findRequiredView(source, R.id.ll_hongbao, "field 'llHongbao' and method 'onViewClicked'");
      target.llHongbao = finder.castView(view, R.id.ll_hongbao, "field 'llHongbao'");
      llHongbaoViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvXianbao = finder.findRequiredViewAsType(source, R.id.tv_xianbao, "field 'tvXianbao'", TextView.class);
      target.viewXianbao = finder.findRequiredView(source, R.id.view_xianbao, "field 'viewXianbao'");
      view = finder.findRequiredView(source, R.id.ll_xianbao, "field 'llXianbao' and method 'onViewClicked'");
      target.llXianbao = finder.castView(view, R.id.ll_xianbao, "field 'llXianbao'");
      llXianbaoViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The tab bar's scroll container and its row of tabs, used by the fragment to scroll the row
      // when the members or shop tab is chosen.
      target.horizontalScrollView = finder.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
      target.llTabbar = finder.findRequiredViewAsType(source, R.id.ll_tabbar, "field 'llTabbar'", LinearLayout.class);
      target.imgJoinApply = finder.findRequiredViewAsType(source, R.id.img_join_apply, "field 'imgJoinApply'", ImageView.class);
      target.tvJoinApply = finder.findRequiredViewAsType(source, R.id.tv_join_apply, "field 'tvJoinApply'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_join_apply, "field 'llJoinApply' and method 'onViewClicked'");
      target.llJoinApply = finder.castView(view, R.id.ll_join_apply, "field 'llJoinApply'");
      llJoinApplyViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
      target.ln = finder.findRequiredViewAsType(source, R.id.ln, "field 'ln'", LinearLayout.class);
      target.svMer = finder.findRequiredViewAsType(source, R.id.sv_mer, "field 'svMer'", StickHeadScrollView.class);
      target.merchantTitle = finder.findRequiredViewAsType(source, R.id.merchant_title, "field 'merchantTitle'", TextView.class);
      target.lnTitle = finder.findRequiredViewAsType(source, R.id.ln_title, "field 'lnTitle'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.iv_sz, "field 'ivSz' and method 'onViewClicked'");
      target.ivSz = finder.castView(view, R.id.iv_sz, "field 'ivSz'");
      ivSzViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.leftTitle = finder.findRequiredViewAsType(source, R.id.lefttitle, "field 'leftTitle'", TextView.class);
      // The layout id sendmsg is bound to the field named sendImg; the description string quotes
      // the field name, not the id.
      view = finder.findRequiredView(source, R.id.sendmsg, "field 'sendImg' and method 'onViewClicked'");
      target.sendImg = finder.castView(view, R.id.sendmsg, "field 'sendImg'");
      sendImgViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Last binding. The fragment's initView reads lnContent, llTabbar and lnTitle, so it can
      // only run after this constructor has finished.
      target.lnContent = finder.findRequiredViewAsType(source, R.id.mer_ln_content, "field 'lnContent'", LinearLayout.class);
    }

    /**
     * Reverses the constructor in three steps: clear the target's fields, detach listeners via the
     * refs, then drop the target reference.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second call, or a call after a failed bind, finds target null and throws instead of
      // repeating the work.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling these lets the destroyed view hierarchy be released while the fragment itself
      // lives on. Fragment code that reads any of these fields after this point gets null.
      target.merSet = null;
      target.merchantFannum = null;
      target.merchantGuanzhu = null;
      target.merSkynet = null;
      target.merWandai = null;
      target.merDingwei = null;
      target.merSafe = null;
      target.merLovein = null;
      target.tvZhibo = null;
      target.viewZhibo = null;
      target.llZhibo = null;
      target.tvFenliao = null;
      target.viewFenliao = null;
      target.llFenliao = null;
      target.tvDongtai = null;
      target.viewDongtai = null;
      target.llDongtai = null;
      target.tvTuxiashuo = null;
      target.viewTuxiashuo = null;
      target.llTuxiashuo = null;
      target.tvFensi = null;
      target.viewFensi = null;
      target.llFensi = null;
      target.tvShangcheng = null;
      target.viewShangcheng = null;
      target.llShangcheng = null;
      target.tvHongbao = null;
      target.viewHongbao = null;
      target.llHongbao = null;
      target.tvXianbao = null;
      target.viewXianbao = null;
      target.llXianbao = null;
      target.horizontalScrollView = null;
      target.llTabbar = null;
      target.imgJoinApply = null;
      target.tvJoinApply = null;
      target.llJoinApply = null;
      target.viewPager = null;
      target.ln = null;
      target.svMer = null;
      target.merchantTitle = null;
      target.lnTitle = null;
      target.ivSz = null;
      target.leftTitle = null;
      target.sendImg = null;
      target.lnContent = null;

      // Each listener is an anonymous object that captured target, so setting the listener to null
      // removes that reference from the view before the ref itself is dropped.
      merSetViewRef.setOnClickListener(null);
      merSetViewRef = null;
      merSkynetViewRef.setOnClickListener(null);
      merSkynetViewRef = null;
      merWandaiViewRef.setOnClickListener(null);
      merWandaiViewRef = null;
      merDingweiViewRef.setOnClickListener(null);
      merDingweiViewRef = null;
      merSafeViewRef.setOnClickListener(null);
      merSafeViewRef = null;
      merLoveinViewRef.setOnClickListener(null);
      merLoveinViewRef = null;
      llZhiboViewRef.setOnClickListener(null);
      llZhiboViewRef = null;
      llFenliaoViewRef.setOnClickListener(null);
      llFenliaoViewRef = null;
      llDongtaiViewRef.setOnClickListener(null);
      llDongtaiViewRef = null;
      llTuxiashuoViewRef.setOnClickListener(null);
      llTuxiashuoViewRef = null;
      llFensiViewRef.setOnClickListener(null);
      llFensiViewRef = null;
      llShangchengViewRef.setOnClickListener(null);
      llShangchengViewRef = null;
      llHongbaoViewRef.setOnClickListener(null);
      llHongbaoViewRef = null;
      llXianbaoViewRef.setOnClickListener(null);
      llXianbaoViewRef = null;
      llJoinApplyViewRef.setOnClickListener(null);
      llJoinApplyViewRef = null;
      ivSzViewRef.setOnClickListener(null);
      ivSzViewRef = null;
      sendImgViewRef.setOnClickListener(null);
      sendImgViewRef = null;

      // Cleared last, so the null check at the top of unbind rejects any later call.
      this.target = null;
    }
  }
}
