/*
 * Wires MyHomeFragment's view fields to views found in its layout and routes taps on the ids in
 * CLICKS to onViewClicked. bind creates an InnerUnbinder whose constructor does every lookup at
 * once and fails through the Finder if a required view is missing. unbind nulls each field it set,
 * detaches the shared click listener from each stored view, and clears target so a second unbind
 * throws. The field list and CLICKS must stay matched to the fragment's layout ids.
 */
package com.branenia.amendfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.TextureMapView;
import com.branenia.R;
import com.branenia.view.CircleImageView;
import com.branenia.view.StickHeadScrollView;

/** ButterKnife binder for MyHomeFragment: its bound views and the views that call onViewClicked. */
public class MyHomeFragment$$ViewBinder<T extends MyHomeFragment> implements ViewBinder<T> {
  /**
   * Ids whose taps go to onViewClicked; some are also bound fields, such as image_head and
   * tv_see_location. The order only decides each view's slot in clickViews.
   */
  private static final int[] CLICKS = {      R.id.tv_see_location, R.id.layout_baoxian, R.id.layout_home_ql, R.id.layout_home_jk, R.id.layout_anquanma, R.id.layout_zuoye, R.id.layout_jiangjin, R.id.layout_jingjie, R.id.layout_watch, R.id.layout_class, R.id.layout_yujing, R.id.image_head, R.id.image_code, R.id.image_listen, R.id.image_map_center, R.id.image_phone, R.id.image_talk, R.id.layout_yimiao, R.id.layout_home_xc, R.id.layout_tiwenji, R.id.layout_ceping, R.id.layout_shipu, R.id.layout_jiyin, R.id.home_change_iv, R.id.layout_chaoju};

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned Unbinder holds target until its unbind clears it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyHomeFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind checks for null here to detect a repeated
     * call.
     */
    protected T target;

    /**
     * Views that got the click listener, kept in CLICKS order so unbind can detach the listener
     * from the same views.
     */
    private final View[] clickViews = new View[CLICKS.length];

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;
      // Each lookup passes a description that the Finder puts in its error when the id is missing
      // or the view has another type; a missing R.id.tv_safe_level is reported as field
      // 'tvSafeLevel'.
      target.tvSafeLevel = finder.findRequiredViewAsType(source, R.id.tv_safe_level, "field 'tvSafeLevel'", TextView.class);
      target.tvLocation = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
      target.homeTitle = finder.findRequiredViewAsType(source, R.id.home_title, "field 'homeTitle'", TextView.class);
      target.lnTitle = finder.findRequiredViewAsType(source, R.id.ln_title, "field 'lnTitle'", LinearLayout.class);
      target.imageHead = finder.findRequiredViewAsType(source, R.id.image_head, "field 'imageHead'", CircleImageView.class);
      target.tvBabyName = finder.findRequiredViewAsType(source, R.id.tv_baby_name, "field 'tvBabyName'", TextView.class);
      target.tvAgeBirthday = finder.findRequiredViewAsType(source, R.id.tv_age_birthday, "field 'tvAgeBirthday'", TextView.class);
      target.imageCode = finder.findRequiredViewAsType(source, R.id.image_code, "field 'imageCode'", ImageView.class);
      target.image_listen = finder.findRequiredViewAsType(source, R.id.image_listen, "field 'image_listen'", ImageView.class);
      target.image_talk = finder.findRequiredViewAsType(source, R.id.image_talk, "field 'image_talk'", ImageView.class);
      target.image_phone = finder.findRequiredViewAsType(source, R.id.image_phone, "field 'image_phone'", ImageView.class);
      target.layoutService = finder.findRequiredViewAsType(source, R.id.layout_service, "field 'layoutService'", LinearLayout.class);
      target.layoutHealth = finder.findRequiredViewAsType(source, R.id.layout_health, "field 'layoutHealth'", LinearLayout.class);
      target.layoutEducation = finder.findRequiredViewAsType(source, R.id.layout_education, "field 'layoutEducation'", LinearLayout.class);
      target.layoutSafety = finder.findRequiredViewAsType(source, R.id.layout_safety, "field 'layoutSafety'", LinearLayout.class);
      target.layoutMapInfo = finder.findRequiredViewAsType(source, R.id.layout_map_info, "field 'layoutMapInfo'", LinearLayout.class);
      target.layoutBabyInfo = finder.findRequiredViewAsType(source, R.id.layout_baby_info, "field 'layoutBabyInfo'", LinearLayout.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
      // mapView is bound as an AMap TextureMapView; the binder only assigns it and calls no
      // lifecycle method on it.
      target.mapView = finder.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
      target.tv_see_location = finder.findRequiredViewAsType(source, R.id.tv_see_location, "field 'tv_see_location'", TextView.class);
      target.image_map_center = finder.findRequiredViewAsType(source, R.id.image_map_center, "field 'image_map_center'", ImageView.class);
      target.layoutCommon = finder.findRequiredViewAsType(source, R.id.layout_common, "field 'layoutCommon'", LinearLayout.class);
      target.imageHomeBg = finder.findRequiredViewAsType(source, R.id.image_home_bg, "field 'imageHomeBg'", ImageView.class);
      target.svMer = finder.findRequiredViewAsType(source, R.id.sv_mer, "field 'svMer'", StickHeadScrollView.class);
      target.layoutBg = finder.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", RelativeLayout.class);
      target.lnMain = finder.findRequiredViewAsType(source, R.id.ln_main, "field 'lnMain'", LinearLayout.class);
      target.layout_device = finder.findRequiredViewAsType(source, R.id.layout_device, "field 'layout_device'", LinearLayout.class);
      target.imageFamily = finder.findRequiredViewAsType(source, R.id.image_family, "field 'imageFamily'", ImageView.class);
      // One debouncing listener for all of them: a second tap is dropped until this one is dispatched.
      DebouncingOnClickListener click = new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // target here is the constructor's final parameter, not the field, so unbind nulling the
          // field does not change what this closure calls.
          target.onViewClicked(p0);
        }
      };
      // Every id must be in the layout; findRequiredView throws otherwise and construction stops
      // part-way.
      for (int i = 0; i < CLICKS.length; i++) {
        clickViews[i] = finder.findRequiredView(source, CLICKS[i], "method 'onViewClicked'");
        clickViews[i].setOnClickListener(click);
      }
    }

    @Override
    public void unbind() {
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvSafeLevel = null;
      target.tvLocation = null;
      target.homeTitle = null;
      target.lnTitle = null;
      target.imageHead = null;
      target.tvBabyName = null;
      target.tvAgeBirthday = null;
      target.imageCode = null;
      target.image_listen = null;
      target.image_talk = null;
      target.image_phone = null;
      target.layoutService = null;
      target.layoutHealth = null;
      target.layoutEducation = null;
      target.layoutSafety = null;
      target.layoutMapInfo = null;
      target.layoutBabyInfo = null;
      target.recyclerView = null;
      target.mapView = null;
      target.tv_see_location = null;
      target.image_map_center = null;
      target.layoutCommon = null;
      target.imageHomeBg = null;
      target.svMer = null;
      target.layoutBg = null;
      target.lnMain = null;
      target.layout_device = null;
      target.imageFamily = null;
      // Detaching drops each view's reference to the closure, which holds the target fragment.
      for (View v : clickViews) {
        v.setOnClickListener(null);
      }
      // Cleared last, after every field assignment above has used it.
      target = null;
    }
  }
}
