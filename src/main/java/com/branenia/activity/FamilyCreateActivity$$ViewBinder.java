/*
 * Binds the views of FamilyCreateActivity's layout into the activity's fields and routes clicks to
 * its onViewClicked method, then undoes both on request. bind creates an InnerUnbinder whose
 * constructor does every lookup at once against the given source, and that same object is then the
 * handle for undoing it. Six of the views carry click listeners and are also kept in fields of the
 * unbinder so that unbind can detach them. The order of calls is therefore bind first, then unbind
 * at most once.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

/**
 * The generic bound lets this binder serve FamilyCreateActivity or any subclass of it.
 */
public class FamilyCreateActivity$$ViewBinder<T extends FamilyCreateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens in the InnerUnbinder constructor, so returning it both performs the
    // binding and gives the caller the object that reverses it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FamilyCreateActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these view fields holds one clicked view from the constructor; they exist so unbind
     * can reach those views again and remove their listeners.
     */
    private View view2131297740;

    private View view2131296760;

    private View view2131296392;

    private View view2131296515;

    private View view2131296549;

    private View view2131297034;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // One local is reused for each clicked view: it is fetched untyped, cast into the target
      // field, stored in its unbinder field and given a listener, in that order.
      View view;
      target.llBabynick = finder.findRequiredViewAsType(source, R.id.ll_babynick, "field 'llBabynick'", LinearLayout.class);
      // The description string is what ButterKnife puts in its error message when a required view
      // is missing or has the wrong type.
      view = finder.findRequiredView(source, R.id.btn_tiaoguo, "field 'btnTiaoguo' and method 'onViewClicked'");
      target.btnTiaoguo = (Button) finder.castView(view, R.id.btn_tiaoguo, "field 'btnTiaoguo'");
      view2131296515 = view;
      // Every listener forwards to the same onViewClicked, which tells the views apart by id; the
      // debouncing base class filters out clicks fired in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.tvShenfen = finder.findRequiredViewAsType(source, R.id.tv_shenfen, "field 'tvShenfen'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_shenfenxuanze, "field 'llShenfenxuanze' and method 'onViewClicked'");
      target.llShenfenxuanze = (LinearLayout) finder.castView(view, R.id.ll_shenfenxuanze, "field 'llShenfenxuanze'");
      view2131297740 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_babyname, "field 'etBabyname' and method 'onViewClicked'");
      target.etBabyname = (EditText) finder.castView(view, R.id.et_babyname, "field 'etBabyname'");
      view2131296760 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.baby_xingbie, "field 'babyXingbie' and method 'onViewClicked'");
      target.babyXingbie = (TextView) finder.castView(view, R.id.baby_xingbie, "field 'babyXingbie'");
      view2131296392 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.llBabyxingbie = finder.findRequiredViewAsType(source, R.id.ll_babyxingbie, "field 'llBabyxingbie'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'onViewClicked'");
      target.buttonNext = (Button) finder.castView(view, R.id.button_next, "field 'buttonNext'");
      view2131296549 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      target.sl_title = finder.findRequiredViewAsType(source, R.id.wandaiji_title, "field 'sl_title'", RelativeLayout.class);
      target.tvCreatFamily = finder.findRequiredViewAsType(source, R.id.tv_creatfam, "field 'tvCreatFamily'", TextView.class);
      target.tvCreatFamilyInfo = finder.findRequiredViewAsType(source, R.id.tv_creatfam_info, "field 'tvCreatFamilyInfo'", TextView.class);
      view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
      target.imgBack = (ImageView) finder.castView(view, R.id.img_back, "field 'imgBack'");
      view2131297034 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    /**
     * Nulls every bound field on the target, removes the six click listeners, then drops the
     * target itself.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a finished unbind, so a second call throws instead of going on to
      // touch views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.llBabynick = null;
      target.btnTiaoguo = null;
      target.tvShenfen = null;
      target.llShenfenxuanze = null;
      target.etBabyname = null;
      target.babyXingbie = null;
      target.llBabyxingbie = null;
      target.buttonNext = null;
      target.sl_title = null;
      target.tvCreatFamily = null;
      target.tvCreatFamilyInfo = null;
      target.imgBack = null;

      // Each listener is set to null before its view reference is dropped, so the views no longer
      // hold callbacks into the activity.
      view2131296515.setOnClickListener(null);
      view2131296515 = null;
      view2131297740.setOnClickListener(null);
      view2131297740 = null;
      view2131296760.setOnClickListener(null);
      view2131296760 = null;
      view2131296392.setOnClickListener(null);
      view2131296392 = null;
      view2131296549.setOnClickListener(null);
      view2131296549 = null;
      view2131297034.setOnClickListener(null);
      view2131297034 = null;

      this.target = null;
    }
  }
}
