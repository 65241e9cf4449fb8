/*
 * Wires the views of WristAddMachineActivcity to its fields and its click handler, and later
 * undoes that wiring. bind only creates an InnerUnbinder, and that constructor does all the work.
 * For each field it finds the view in source through the Finder, checks or casts it to the
 * declared type and assigns it on the target. Seven views also get a debouncing click listener
 * that forwards to target.onViewClicked, and each is kept in its own field so its listener can be
 * detached later. unbind must follow a single bind: it clears every field, removes the listeners
 * and drops the target.
 */
package com.branenia.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.MapView;
import com.branenia.R;

// Generated code from Butter Knife. Do not modify!
public class WristAddMachineActivcity$$ViewBinder<T extends com.branenia.activity.WristAddMachineActivcity> implements butterknife.internal.ViewBinder<T> {
  /**
   * Returns the unbinder the activity has to keep and call at teardown; until unbind runs, the
   * returned object holds the target and the seven clicked views.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the state that the constructor and unbind share: the target, plus one field per view
   * that received a click listener.
   */
  protected static class InnerUnbinder<T extends com.branenia.activity.WristAddMachineActivcity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Each of these seven fields keeps a view that has a click listener attached, so unbind can
     * remove that listener; all of them are null after unbind.
     */
    private View view2131297034;

    private View view2131296504;

    private View view2131296481;

    private View view2131297916;

    private View view2131296476;

    private View view2131296451;

    private View view2131296505;

    /**
     * Runs every lookup eagerly, in the order of the activity's fields. If a required view is
     * missing from source, binding stops with an exception whose message includes the quoted
     * description, and later fields stay unassigned.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Clickable views are found first as plain View, assigned through castView with the field's
      // declared type, then stored and given a listener; the local variable is reused for each
      // clickable view.
      view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
      target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
      view2131297034 = view;
      // DebouncingOnClickListener collapses rapid repeat clicks, so a quick double tap reaches
      // onViewClicked once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every bound click lands in this same method, which tells the views apart by their id.
          target.onViewClicked(p0);
        }
      });
      // findRequiredViewAsType combines the lookup and the class check; it is used for fields that
      // have no click handler.
      target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
      target.rlBg = finder.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
      target.imageCameraType = finder.findRequiredViewAsType(source, R.id.image_camera_type, "field 'imageCameraType'", ImageView.class);
      target.imgSwitch = finder.findRequiredViewAsType(source, R.id.img_switch, "field 'imgSwitch'", ImageView.class);
      target.tvSwitch = finder.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
      target.sanjiaoZuo = finder.findRequiredViewAsType(source, R.id.sanjiao_zuo, "field 'sanjiaoZuo'", ImageView.class);
      // Fields declared as plain View need no cast, so findRequiredView is enough.
      target.viewSanjiaozuo = finder.findRequiredView(source, R.id.view_sanjiaozuo, "field 'viewSanjiaozuo'");
      target.imgNick = finder.findRequiredViewAsType(source, R.id.img_nick, "field 'imgNick'", ImageView.class);
      target.tvNickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
      target.sanjiaoZuoNick = finder.findRequiredViewAsType(source, R.id.sanjiao_zuo_nick, "field 'sanjiaoZuoNick'", ImageView.class);
      target.viewSanjiaozuoNick = finder.findRequiredView(source, R.id.view_sanjiaozuo_nick, "field 'viewSanjiaozuoNick'");
      target.imgSelectLocation = finder.findRequiredViewAsType(source, R.id.img_select_location, "field 'imgSelectLocation'", ImageView.class);
      target.tvSelectLocation = finder.findRequiredViewAsType(source, R.id.tv_select_location, "field 'tvSelectLocation'", TextView.class);
      target.sanjiaoLocation = finder.findRequiredViewAsType(source, R.id.sanjiao_location, "field 'sanjiaoLocation'", ImageView.class);
      // This field is bound to the view_sanjiaozhong id, whose name differs from the field's, so
      // renaming that id in the layout means changing it here as well.
      target.viewSanjiaoLocation = finder.findRequiredView(source, R.id.view_sanjiaozhong, "field 'viewSanjiaoLocation'");
      target.imgConfirmContent = finder.findRequiredViewAsType(source, R.id.img_confirm_content, "field 'imgConfirmContent'", ImageView.class);
      target.tvConfirmContent = finder.findRequiredViewAsType(source, R.id.tv_confirm_content, "field 'tvConfirmContent'", TextView.class);
      target.sanjiaoYou = finder.findRequiredViewAsType(source, R.id.sanjiao_you, "field 'sanjiaoYou'", ImageView.class);
      target.viewSanjiaoyou = finder.findRequiredView(source, R.id.view_sanjiaoyou, "field 'viewSanjiaoyou'");
      target.llTabbar = finder.findRequiredViewAsType(source, R.id.ll_tabbar, "field 'llTabbar'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.btn_search_machine, "field 'btnSearchMachine' and method 'onViewClicked'");
      target.btnSearchMachine = finder.castView(view, R.id.btn_search_machine, "field 'btnSearchMachine'");
      view2131296504 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvSearch = finder.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
      target.tvMacnum = finder.findRequiredViewAsType(source, R.id.tv_macnum, "field 'tvMacnum'", TextView.class);
      // The field named tvWristname is an EditText; the nickname step reads its text.
      target.tvWristname = finder.findRequiredViewAsType(source, R.id.tv_wristname, "field 'tvWristname'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
      target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
      view2131296481 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.llEditnick = finder.findRequiredViewAsType(source, R.id.ll_editnick, "field 'llEditnick'", LinearLayout.class);
      target.recyclerViewMarist = finder.findRequiredViewAsType(source, R.id.recyclerView_marist, "field 'recyclerViewMarist'", RecyclerView.class);
      target.llEmpty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
      target.llRecycle = finder.findRequiredViewAsType(source, R.id.ll_recycle, "field 'llRecycle'", LinearLayout.class);
      target.tvWristLocation = finder.findRequiredViewAsType(source, R.id.tv_wrist_location, "field 'tvWristLocation'", TextView.class);
      target.llLocationname = finder.findRequiredViewAsType(source, R.id.ll_locationname, "field 'llLocationname'", LinearLayout.class);
      target.llWristloacation = finder.findRequiredViewAsType(source, R.id.ll_wristloacation, "field 'llWristloacation'", LinearLayout.class);
      // The map view is bound like any other view; the activity forwards its lifecycle calls to it
      // separately.
      target.mapView = finder.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
      target.viewline_4dp = finder.findRequiredView(source, R.id.viewline_4dp, "field 'viewline_4dp'");
      target.rlCenter = finder.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.map_center, "field 'mapCenter' and method 'onViewClicked'");
      target.mapCenter = finder.castView(view, R.id.map_center, "field 'mapCenter'");
      view2131297916 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_location_next, "field 'btnLocationNext' and method 'onViewClicked'");
      target.btnLocationNext = finder.castView(view, R.id.btn_location_next, "field 'btnLocationNext'");
      view2131296476 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.llWristcomplete = finder.findRequiredViewAsType(source, R.id.ll_wristcomplete, "field 'llWristcomplete'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.btn_bindwrist, "field 'btnBindwrist' and method 'onViewClicked'");
      target.btnBindwrist = finder.castView(view, R.id.btn_bindwrist, "field 'btnBindwrist'");
      view2131296451 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.imgEmpty = finder.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
      target.tvEmpty = finder.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
      target.tvNewCustomer = finder.findRequiredViewAsType(source, R.id.tv_newCustomer, "field 'tvNewCustomer'", TextView.class);
      target.tvOldCustomer = finder.findRequiredViewAsType(source, R.id.tv_oldCustomer, "field 'tvOldCustomer'", TextView.class);
      target.recyclerViewEmpty = finder.findRequiredViewAsType(source, R.id.recyclerView_empty, "field 'recyclerViewEmpty'", RecyclerView.class);
      target.etImei = finder.findRequiredViewAsType(source, R.id.et_imei, "field 'etImei'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_search_next, "field 'btnSearchNext' and method 'onViewClicked'");
      target.btnSearchNext = finder.castView(view, R.id.btn_search_next, "field 'btnSearchNext'");
      view2131296505 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The view under the id scrollView is typed as a RelativeLayout, while scrollView1 is the
      // actual ScrollView.
      target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", RelativeLayout.class);
      target.scrollView1 = finder.findRequiredViewAsType(source, R.id.scrollView1, "field 'scrollView1'", ScrollView.class);
      target.llSearchIMEi = finder.findRequiredViewAsType(source, R.id.ll_searchIMEi, "field 'llSearchIMEi'", LinearLayout.class);
    }

    /**
     * Clears the bindings once; calling it again after the target has been cleared throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Drops the activity's references to all its bound views; from here on, any code that uses
      // these fields sees null.
      target.imgBack = null;
      target.rlTitle = null;
      target.rlBg = null;
      target.imageCameraType = null;
      target.imgSwitch = null;
      target.tvSwitch = null;
      target.sanjiaoZuo = null;
      target.viewSanjiaozuo = null;
      target.imgNick = null;
      target.tvNickname = null;
      target.sanjiaoZuoNick = null;
      target.viewSanjiaozuoNick = null;
      target.imgSelectLocation = null;
      target.tvSelectLocation = null;
      target.sanjiaoLocation = null;
      target.viewSanjiaoLocation = null;
      target.imgConfirmContent = null;
      target.tvConfirmContent = null;
      target.sanjiaoYou = null;
      target.viewSanjiaoyou = null;
      target.llTabbar = null;
      target.btnSearchMachine = null;
      target.tvSearch = null;
      target.tvMacnum = null;
      target.tvWristname = null;
      target.btnNext = null;
      target.llEditnick = null;
      target.recyclerViewMarist = null;
      target.llEmpty = null;
      target.llRecycle = null;
      target.tvWristLocation = null;
      target.llLocationname = null;
      target.llWristloacation = null;
      target.mapView = null;
      target.viewline_4dp = null;
      target.rlCenter = null;
      target.mapCenter = null;
      target.btnLocationNext = null;
      target.llWristcomplete = null;
      target.btnBindwrist = null;
      target.imgEmpty = null;
      target.tvEmpty = null;
      target.tvNewCustomer = null;
      target.tvOldCustomer = null;
      target.recyclerViewEmpty = null;
      target.etImei = null;
      target.btnSearchNext = null;
      target.scrollView = null;
      target.scrollView1 = null;
      target.llSearchIMEi = null;

      // Listeners are removed before the views are released, because each anonymous listener
      // captures the target and would keep it reachable through the view.
      view2131297034.setOnClickListener(null);
      view2131297034 = null;
      view2131296504.setOnClickListener(null);
      view2131296504 = null;
      view2131296481.setOnClickListener(null);
      view2131296481 = null;
      view2131297916.setOnClickListener(null);
      view2131297916 = null;
      view2131296476.setOnClickListener(null);
      view2131296476 = null;
      view2131296451.setOnClickListener(null);
      view2131296451 = null;
      view2131296505.setOnClickListener(null);
      view2131296505 = null;

      // Cleared last, so the null check above fails only after a complete unbind.
      this.target = null;
    }
  }
}
