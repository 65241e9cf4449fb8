/*
 * Binds a FragmentMerChantPage's view fields to views found by resource id in an inflated layout,
 * and sends clicks on seven of those views to the page's onViewClicked. bind creates an
 * InnerUnbinder, and its constructor does every lookup at once, in order. Each required lookup
 * goes through the Finder, which in ButterKnife throws if the id is missing or the view has the
 * wrong type. The unbinder keeps its own references to the clickable views, so unbind can detach
 * their listeners after the page's fields are nulled. Each binding can be unbound only once.
 */
package com.branenia.amendfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

/**
 * Holds no state, so each bind call returns a new unbinder tied to that one target and source.
 */
public class FragmentMerChantPage$$ViewBinder<T extends FragmentMerChantPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * target stays set for the life of one binding; once unbind sets it to null, a second unbind
   * call is caught.
   */
  protected static class InnerUnbinder<T extends FragmentMerChantPage> implements Unbinder {
    protected T target;

    /**
     * This and the six click-view fields below keep their own references, so the listeners can
     * still be removed after unbind has nulled the matching fields on the target.
     */
    private View merLnBanliClickView;

    private View reSkynetClickView;

    private View btnSkynetClickView;

    private View reWandaiClickView;

    private View btnWandaiClickView;

    private View reDingweiClickView;

    private View btnDingweiClickView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: it is found untyped first, so the same instance can be
      // cast into the target field and also given a listener.
      View view;
      // Plain fields are found and cast in one call; the description string appears only in the
      // error raised when the id is absent or the type does not match.
      target.lnMerhomeSkynet = finder.findRequiredViewAsType(source, R.id.ln_merhome_skynet, "field 'lnMerhomeSkynet'", LinearLayout.class);
      target.lnMerhomeWandai = finder.findRequiredViewAsType(source, R.id.ln_merhome_wandai, "field 'lnMerhomeWandai'", LinearLayout.class);
      target.lnMerhomeDingwei = finder.findRequiredViewAsType(source, R.id.ln_merhome_dingwei, "field 'lnMerhomeDingwei'", LinearLayout.class);
      target.ln_isAdd = finder.findRequiredViewAsType(source, R.id.ln_merpage_isadd, "field 'ln_isAdd'", LinearLayout.class);
      target.merYizhan = finder.findRequiredViewAsType(source, R.id.mer_yizhan, "field 'merYizhan'", TextView.class);
      view = finder.findRequiredView(source, R.id.mer_ln_banli, "field 'merLnBanli' and method 'onViewClicked'");
      target.merLnBanli = finder.castView(view, R.id.mer_ln_banli, "field 'merLnBanli'");
      merLnBanliClickView = view;
      // ButterKnife's DebouncingOnClickListener drops clicks that arrive before it re-enables
      // itself on the next main-thread pass, so a quick double tap dispatches once.
      merLnBanliClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All seven listeners call the same method, and onViewClicked tells them apart by view
          // id.
          target.onViewClicked(p0);
        }
      });
      target.merRaCanyin = finder.findRequiredViewAsType(source, R.id.mer_ra_canyin, "field 'merRaCanyin'", Button.class);
      target.merRaZhusu = finder.findRequiredViewAsType(source, R.id.mer_ra_zhusu, "field 'merRaZhusu'", Button.class);
      target.merRaJiaotong = finder.findRequiredViewAsType(source, R.id.mer_ra_jiaotong, "field 'merRaJiaotong'", Button.class);
      target.merRg = finder.findRequiredViewAsType(source, R.id.mer_rg, "field 'merRg'", LinearLayout.class);
      target.merpageReYizhan = finder.findRequiredViewAsType(source, R.id.merpage_re_yizhan, "field 'merpageReYizhan'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.re_skynet, "field 'reSkynet' and method 'onViewClicked'");
      target.reSkynet = finder.castView(view, R.id.re_skynet, "field 'reSkynet'");
      reSkynetClickView = view;
      reSkynetClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_skynet, "field 'btnSkynet' and method 'onViewClicked'");
      target.btnSkynet = finder.castView(view, R.id.btn_skynet, "field 'btnSkynet'");
      btnSkynetClickView = view;
      btnSkynetClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.re_wandai, "field 'reWandai' and method 'onViewClicked'");
      target.reWandai = finder.castView(view, R.id.re_wandai, "field 'reWandai'");
      reWandaiClickView = view;
      reWandaiClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_wandai, "field 'btnWandai' and method 'onViewClicked'");
      target.btnWandai = finder.castView(view, R.id.btn_wandai, "field 'btnWandai'");
      btnWandaiClickView = view;
      btnWandaiClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.re_dingwei, "field 'reDingwei' and method 'onViewClicked'");
      target.reDingwei = finder.castView(view, R.id.re_dingwei, "field 'reDingwei'");
      reDingweiClickView = view;
      reDingweiClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_dingwei, "field 'btnDingwei' and method 'onViewClicked'");
      target.btnDingwei = finder.castView(view, R.id.btn_dingwei, "field 'btnDingwei'");
      btnDingweiClickView = view;
      btnDingweiClickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The recycler view is bound here with no adapter; FragmentMerChantPage.initView sets its
      // layout manager and adapter afterwards.
      target.merpageTitle = finder.findRequiredViewAsType(source, R.id.merpage_title, "field 'merpageTitle'", TextView.class);
      target.merpageContent = finder.findRequiredViewAsType(source, R.id.merpage_content, "field 'merpageContent'", TextView.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.merpagerec, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      // Copied to a local so the null check and the field clearing below act on one reference.
      T target = this.target;
      // A repeated unbind fails here instead of reaching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling each bound field means the page no longer holds the old view tree after its view
      // is destroyed.
      target.lnMerhomeSkynet = null;
      target.lnMerhomeWandai = null;
      target.lnMerhomeDingwei = null;
      target.ln_isAdd = null;
      target.merYizhan = null;
      target.merLnBanli = null;
      target.merRaCanyin = null;
      target.merRaZhusu = null;
      target.merRaJiaotong = null;
      target.merRg = null;
      target.merpageReYizhan = null;
      target.reSkynet = null;
      target.btnSkynet = null;
      target.reWandai = null;
      target.btnWandai = null;
      target.reDingwei = null;
      target.btnDingwei = null;
      target.merpageTitle = null;
      target.merpageContent = null;
      target.recyclerView = null;

      // The anonymous listeners capture target, so removing them from the retained views breaks
      // the link from those views back to the page.
      merLnBanliClickView.setOnClickListener(null);
      merLnBanliClickView = null;
      reSkynetClickView.setOnClickListener(null);
      reSkynetClickView = null;
      btnSkynetClickView.setOnClickListener(null);
      btnSkynetClickView = null;
      reWandaiClickView.setOnClickListener(null);
      reWandaiClickView = null;
      btnWandaiClickView.setOnClickListener(null);
      btnWandaiClickView = null;
      reDingweiClickView.setOnClickListener(null);
      reDingweiClickView = null;
      btnDingweiClickView.setOnClickListener(null);
      btnDingweiClickView = null;

      // Cleared last, because this null is what the check at the top of unbind reads.
      this.target = null;
    }
  }
}
