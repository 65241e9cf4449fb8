/*
 * Wires ChildAuthActivity to its layout: bind hands the finder, target and source to
 * InnerUnbinder, whose constructor looks up each required view by id and stores it in the matching
 * field of the activity. Only the back view gets a click listener, and that listener calls
 * onViewClicked on the target. unbind reverses this by clearing every field, detaching that
 * listener and dropping the target, so it must follow a bind and may run only once.
 */
package com.branenia.amendui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.CircleImageView;
import com.branenia.view.StickHeadScrollView;

public class ChildAuthActivity$$ViewBinder<T extends ChildAuthActivity> implements ViewBinder<T> {
  /**
   * All the work happens before bind returns: by then the returned unbinder has already filled the
   * target's fields, so callers can use them right away.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChildAuthActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the same view object it was set on.
     */
    private View view2131298351;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The quoted text names the field and method for the error raised when the layout has no
      // view with this id. Every lookup in this constructor is required, so one missing id stops
      // the whole binding.
      view = finder.findRequiredView(source, R.id.re_back, "field 'reBack' and method 'onViewClicked'");
      target.reBack = finder.castView(view, R.id.re_back, "field 'reBack'");
      view2131298351 = view;
      // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
      // so a fast double tap calls onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked();
        }
      });
      // Each typed lookup also checks the view's class, so a layout element of another type fails
      // here instead of at first use.
      target.qrcodeImg = finder.findRequiredViewAsType(source, R.id.qrcode_img, "field 'qrcodeImg'", ImageView.class);
      target.headImg = finder.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", CircleImageView.class);
      target.lostCode = finder.findRequiredViewAsType(source, R.id.lost_code, "field 'lostCode'", TextView.class);
      target.nickname = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
      target.lnStick = finder.findRequiredViewAsType(source, R.id.ln_stick, "field 'lnStick'", LinearLayout.class);
      target.lnHasdata = finder.findRequiredViewAsType(source, R.id.ln_hasdata, "field 'lnHasdata'", LinearLayout.class);
      target.lnNodata = finder.findRequiredViewAsType(source, R.id.ln_nodata, "field 'lnNodata'", LinearLayout.class);
      target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
      target.scrollView = finder.findRequiredViewAsType(source, R.id.stickscroll, "field 'scrollView'", StickHeadScrollView.class);
      target.llContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
      target.lnError = finder.findRequiredViewAsType(source, R.id.ln_error, "field 'lnError'", LinearLayout.class);
      target.phonenum = finder.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", TextView.class);
      target.cardView = finder.findRequiredViewAsType(source, R.id.card_iv, "field 'cardView'", CardView.class);
      target.lnContent = finder.findRequiredViewAsType(source, R.id.ln_content, "field 'lnContent'", LinearLayout.class);
      target.tvnote = finder.findRequiredViewAsType(source, R.id.tv_suc_note, "field 'tvnote'", TextView.class);
      target.lnFindBaby = finder.findRequiredViewAsType(source, R.id.ln_findbaby, "field 'lnFindBaby'", LinearLayout.class);
      target.freeNum = finder.findRequiredViewAsType(source, R.id.freenum, "field 'freeNum'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching views
      // that were released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.reBack = null;
      target.qrcodeImg = null;
      target.headImg = null;
      target.lostCode = null;
      target.nickname = null;
      target.lnStick = null;
      target.lnHasdata = null;
      target.lnNodata = null;
      target.recycler = null;
      target.scrollView = null;
      target.llContent = null;
      target.lnError = null;
      target.phonenum = null;
      target.cardView = null;
      target.lnContent = null;
      target.tvnote = null;
      target.lnFindBaby = null;
      target.freeNum = null;

      // Removing the listener drops the view's reference to the anonymous listener, which holds
      // the target.
      view2131298351.setOnClickListener(null);
      view2131298351 = null;

      this.target = null;
    }
  }
}
