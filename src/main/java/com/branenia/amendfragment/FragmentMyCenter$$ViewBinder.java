/*
 * Connects FragmentMyCenter's view fields and its one click method to the views of an inflated
 * layout, and later undoes that link. bind creates an InnerUnbinder. Its constructor looks up each
 * required id in source through the Finder, casts the view to the field's type and stores it on
 * the target. For clickable views it also installs a DebouncingOnClickListener that forwards to
 * target.onViewClicked, and keeps that view in a field of its own. unbind must run once after
 * binding: it nulls every bound field on the target, detaches each kept listener and drops the
 * target, so a second call throws.
 */
package com.branenia.amendfragment;

import android.view.View;
import android.widget.Button;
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
 * Holds no state of its own; all per-binding state lives in the returned InnerUnbinder, so one
 * binder instance can bind any number of targets.
 */
public class FragmentMyCenter$$ViewBinder<T extends FragmentMyCenter> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The returned Unbinder is the only handle for undoing this binding, so the caller must keep
    // it and call unbind when the views are torn down.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * State for one binding: the target whose fields were filled, plus each view that received a
   * click listener.
   */
  protected static class InnerUnbinder<T extends FragmentMyCenter> implements Unbinder {
    /**
     * Nulled at the end of unbind; a null here marks the binding as already cleared.
     */
    protected T target;

    /**
     * Each of these view fields keeps one clickable view so unbind can remove its listener later;
     * display-only views get no listener and so are not kept here.
     */
    private View view2131296998;

    private View view2131297988;

    private View view2131296411;

    private View view2131297987;

    private View view2131297991;

    private View view2131297748;

    private View view2131297525;

    private View view2131297847;

    private View view2131297674;

    private View view2131297532;

    private View view2131297470;

    private View view2131297617;

    private View view2131297678;

    private View view2131296410;

    private View view2131297989;

    private View view2131429129;

    private View view2131429130;

    /**
     * Every lookup passes a description naming the field and method, which the Finder uses in its
     * error when a required id is missing from source, so a layout without one of these ids fails
     * at bind time rather than later.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable lookup, so that one instance feeds castView, the kept field and
      // setOnClickListener.
      View view;
      // Clickable views take two steps: findRequiredView gives the raw View needed for the
      // listener, and castView then gives the field its declared type (CircleImageView here).
      view = finder.findRequiredView(source, R.id.image_head, "field 'imageHead' and method 'onViewClicked'");
      target.imageHead = finder.castView(view, R.id.image_head, "field 'imageHead'");
      view2131296998 = view;
      // DebouncingOnClickListener drops a click that arrives right after another one has been
      // handled, so a quick double tap reaches onViewClicked once; every listener here calls the
      // same method, which tells the views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Display-only views use findRequiredViewAsType, which finds and casts in one call and keeps
      // no reference for unbind.
      target.mycenterName = finder.findRequiredViewAsType(source, R.id.mycenter_name, "field 'mycenterName'", TextView.class);
      target.mycenterShopname = finder.findRequiredViewAsType(source, R.id.mycenter_shopname, "field 'mycenterShopname'", TextView.class);
      view = finder.findRequiredView(source, R.id.mycenter_qrcode, "field 'mycenterQrcode' and method 'onViewClicked'");
      target.mycenterQrcode = finder.castView(view, R.id.mycenter_qrcode, "field 'mycenterQrcode'");
      view2131297988 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mycenter_set, "field 'mycenterSet' and method 'onViewClicked'");
      target.mycenterSet = finder.castView(view, R.id.mycenter_set, "field 'mycenterSet'");
      view2131297989 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mycenter_purse, "field 'mycenterPurse' and method 'onViewClicked'");
      target.mycenterPurse = finder.castView(view, R.id.mycenter_purse, "field 'mycenterPurse'");
      view2131297987 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.mycenterMoneynum = finder.findRequiredViewAsType(source, R.id.mycenter_moneynum, "field 'mycenterMoneynum'", TextView.class);
      view = finder.findRequiredView(source, R.id.mycenter_shouyi, "field 'mycenterShouyi' and method 'onViewClicked'");
      target.mycenterShouyi = finder.castView(view, R.id.mycenter_shouyi, "field 'mycenterShouyi'");
      view2131297991 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvMyFans = finder.findRequiredViewAsType(source, R.id.tv_my_fans, "field 'tvMyFans'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_shequn, "field 'llShequn' and method 'onViewClicked'");
      target.llShequn = finder.castView(view, R.id.ll_shequn, "field 'llShequn'");
      view2131297748 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvMyCollect = finder.findRequiredViewAsType(source, R.id.tv_my_collect, "field 'tvMyCollect'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_collect, "field 'llCollect' and method 'onViewClicked'");
      target.llCollect = finder.castView(view, R.id.ll_collect, "field 'llCollect'");
      view2131297525 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_zhinengshebei, "field 'llZhinengshebei' and method 'onViewClicked'");
      target.llZhinengshebei = finder.castView(view, R.id.ll_zhinengshebei, "field 'llZhinengshebei'");
      view2131297847 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_orderCenter, "field 'llOrderCenter' and method 'onViewClicked'");
      target.llOrderCenter = finder.castView(view, R.id.ll_orderCenter, "field 'llOrderCenter'");
      view2131297674 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_customer, "field 'llCustomer' and method 'onViewClicked'");
      target.llCustomer = finder.castView(view, R.id.ll_customer, "field 'llCustomer'");
      view2131297532 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
      target.llAbout = finder.castView(view, R.id.ll_about, "field 'llAbout'");
      view2131297470 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_partner, "field 'llPartner' and method 'onViewClicked'");
      target.llPartner = finder.castView(view, R.id.ll_partner, "field 'llPartner'");
      view2131297678 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.amenMcenFannum = finder.findRequiredViewAsType(source, R.id.amen_mcen_fannum, "field 'amenMcenFannum'", TextView.class);
      target.amenMcenGuanzhunum = finder.findRequiredViewAsType(source, R.id.amen_mcen_guanzhunum, "field 'amenMcenGuanzhunum'", TextView.class);
      // The realname icon and its label below are bound as separate click sources; onViewClicked
      // sends both to the same screen.
      view = finder.findRequiredView(source, R.id.icon_realname, "field 'iconRealname' and method 'onViewClicked'");
      target.iconRealname = finder.castView(view, R.id.icon_realname, "field 'iconRealname'");
      view2131429129 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_relname, "field 'tvRelname' and method 'onViewClicked'");
      target.tvRelname = finder.castView(view, R.id.tv_relname, "field 'tvRelname'");
      view2131429130 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.iconMerchant = finder.findRequiredViewAsType(source, R.id.icon_merchant, "field 'iconMerchant'", ImageView.class);
      target.tvMerchant = finder.findRequiredViewAsType(source, R.id.tv_merchant, "field 'tvMerchant'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_lose_renzheng, "field 'llLoseRenzheng' and method 'onViewClicked'");
      target.llLoseRenzheng = finder.castView(view, R.id.ll_lose_renzheng, "field 'llLoseRenzheng'");
      view2131297617 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // Field names need not match ids: topRela binds to top_title and textTitle to my_title, and
      // only the id decides which view is found.
      target.topRela = finder.findRequiredViewAsType(source, R.id.top_title, "field 'topRela'", RelativeLayout.class);
      target.textTitle = finder.findRequiredViewAsType(source, R.id.my_title, "field 'textTitle'", TextView.class);
      // iv_set is bound from black_set, so onViewClicked sees R.id.black_set for taps on it, not
      // the field name.
      view = finder.findRequiredView(source, R.id.black_set, "field 'iv_set' and method 'onViewClicked'");
      target.iv_set = finder.castView(view, R.id.black_set, "field 'iv_set'");
      view2131296411 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.black_qrcode, "field 'iv_qrCode' and method 'onViewClicked'");
      target.iv_qrCode = finder.castView(view, R.id.black_qrcode, "field 'iv_qrCode'");
      view2131296410 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.scrollView = finder.findRequiredViewAsType(source, R.id.my_stickScroll, "field 'scrollView'", StickHeadScrollView.class);
      // bottomline is declared as plain View, so no cast step is needed.
      target.bottomline = finder.findRequiredView(source, R.id.bottomline, "field 'bottomline'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A repeat call lands here because this.target is nulled at the end, and throws before any
      // view or field is touched again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After these assignments the fragment's bound fields are null, so any fragment code
      // reaching them after unbind will fail.
      target.imageHead = null;
      target.mycenterName = null;
      target.mycenterShopname = null;
      target.mycenterQrcode = null;
      target.mycenterSet = null;
      target.mycenterPurse = null;
      target.mycenterMoneynum = null;
      target.mycenterShouyi = null;
      target.tvMyFans = null;
      target.llShequn = null;
      target.tvMyCollect = null;
      target.llCollect = null;
      target.llZhinengshebei = null;
      target.llOrderCenter = null;
      target.llCustomer = null;
      target.llAbout = null;
      target.llPartner = null;
      target.amenMcenFannum = null;
      target.amenMcenGuanzhunum = null;
      target.iconRealname = null;
      target.tvRelname = null;
      target.iconMerchant = null;
      target.tvMerchant = null;
      target.llLoseRenzheng = null;
      target.topRela = null;
      target.textTitle = null;
      target.iv_set = null;
      target.iv_qrCode = null;
      target.scrollView = null;
      target.bottomline = null;

      // Listeners are detached too because each one holds a reference to target; left on the
      // views, they would keep the fragment reachable from the view tree.
      view2131296998.setOnClickListener(null);
      view2131296998 = null;
      view2131297988.setOnClickListener(null);
      view2131297988 = null;
      view2131297989.setOnClickListener(null);
      view2131297989 = null;
      view2131297987.setOnClickListener(null);
      view2131297987 = null;
      view2131297991.setOnClickListener(null);
      view2131297991 = null;
      view2131297748.setOnClickListener(null);
      view2131297748 = null;
      view2131297525.setOnClickListener(null);
      view2131297525 = null;
      view2131297847.setOnClickListener(null);
      view2131297847 = null;
      view2131297674.setOnClickListener(null);
      view2131297674 = null;
      view2131297532.setOnClickListener(null);
      view2131297532 = null;
      view2131297470.setOnClickListener(null);
      view2131297470 = null;
      view2131297678.setOnClickListener(null);
      view2131297678 = null;
      view2131297617.setOnClickListener(null);
      view2131297617 = null;
      view2131296411.setOnClickListener(null);
      view2131296411 = null;
      view2131296410.setOnClickListener(null);
      view2131296410 = null;
      view2131429129.setOnClickListener(null);
      view2131429129 = null;
      view2131429130.setOnClickListener(null);
      view2131429130 = null;

      // Done last so that the null check at the top catches any later call.
      this.target = null;
    }
  }
}
