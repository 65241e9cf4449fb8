/*
 * Binds the family-registration screen's views to the activity's fields and routes five clickable
 * views to the activity's single onClick method. It can later undo both the fields and the
 * listeners. bind creates an InnerUnbinder, and its constructor does every lookup at once through
 * the Finder against the given source. ButterKnife's required lookups fail at once when a view is
 * missing or has the wrong type, rather than leaving a field null. The unbinder keeps its own
 * references to the five clickable views so unbind can remove their listeners. unbind works once,
 * because it nulls target at the end.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class FaminlyRegisterActivity$$ViewBinder<T extends com.branenia.activity.FaminlyRegisterActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // A new unbinder is made on every call and nothing is cached, so each bind repeats all the
    // view lookups.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; a null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.branenia.activity.FaminlyRegisterActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.back because unbind nulls the target's field first and still needs
     * this view to detach its listener.
     */
    private View backView;

    private View loginDel1View;

    private View loginDel2View;

    private View loginYanzhengmaView;

    private View buttonNextView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Uses findRequiredView plus castView instead of a typed lookup because the raw View is also
      // needed for the click listener; the description text only feeds the error message.
      view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
      target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
      backView = view;
      // The debouncing listener holds back rapid repeat clicks before they reach target.onClick,
      // which tells the five views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views without a click handler use the typed lookup directly and are not kept by the
      // unbinder.
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.phoneNum = finder.findRequiredViewAsType(source, R.id.editText_mobile, "field 'phoneNum'", EditText.class);
      target.id_code = finder.findRequiredViewAsType(source, R.id.editText_yanzheng, "field 'id_code'", EditText.class);
      view = finder.findRequiredView(source, R.id.login_del1, "field 'icon_del' and method 'onClick'");
      target.icon_del = (ImageView) finder.castView(view, R.id.login_del1, "field 'icon_del'");
      loginDel1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.login_del2, "field 'icon_delt' and method 'onClick'");
      target.icon_delt = (ImageView) finder.castView(view, R.id.login_del2, "field 'icon_delt'");
      loginDel2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.login_yanzhengma, "field 'code_btn' and method 'onClick'");
      target.code_btn = (TextView) finder.castView(view, R.id.login_yanzhengma, "field 'code_btn'");
      loginYanzhengmaView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_tishi = finder.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tv_tishi'", TextView.class);
      view = finder.findRequiredView(source, R.id.button_next, "field 'btn_sure' and method 'onClick'");
      target.btn_sure = (Button) finder.castView(view, R.id.button_next, "field 'btn_sure'");
      buttonNextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ln_tishi = finder.findRequiredViewAsType(source, R.id.ll_tishikuang, "field 'ln_tishi'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind a second time fails here, because target was nulled by the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.back = null;
      target.title = null;
      target.phoneNum = null;
      target.id_code = null;
      target.icon_del = null;
      target.icon_delt = null;
      target.code_btn = null;
      target.tv_tishi = null;
      target.btn_sure = null;
      target.ln_tishi = null;

      // Listener removal still works after the target's fields are nulled, because the unbinder
      // holds its own copies of these views.
      backView.setOnClickListener(null);
      backView = null;
      loginDel1View.setOnClickListener(null);
      loginDel1View = null;
      loginDel2View.setOnClickListener(null);
      loginDel2View = null;
      loginYanzhengmaView.setOnClickListener(null);
      loginYanzhengmaView = null;
      buttonNextView.setOnClickListener(null);
      buttonNextView = null;

      // Clearing target last is what makes any later unbind call hit the guard above.
      this.target = null;
    }
  }
}
