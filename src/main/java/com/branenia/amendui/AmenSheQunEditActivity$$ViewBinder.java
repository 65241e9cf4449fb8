/*
 * Binds the edit screen's views to the activity's fields and sends clicks on the back button, the
 * send button and the add-picture image to its onViewClicked. The constructor looks up each
 * required view from the source, casts it and keeps the three clickable views so unbind can later
 * remove their listeners. unbind clears every field and may run only once, because a second call
 * finds the target already null and throws.
 */
package com.branenia.amendui;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;
import com.branenia.view.XSTEditText;

/**
 * bind only creates an InnerUnbinder; all lookup and listener setup happens in its constructor.
 */
public class AmenSheQunEditActivity$$ViewBinder<T extends AmenSheQunEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AmenSheQunEditActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove this view's click listener; the next two fields serve the
     * same purpose for their views.
     */
    private View view2131296354;

    private View view2131296361;

    private View view2131297028;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is missing from the layout, and the description string
      // names the field and method in that error.
      view = finder.findRequiredView(source, R.id.amen_back, "field 'amenBack' and method 'onViewClicked'");
      target.amenBack = finder.castView(view, R.id.amen_back, "field 'amenBack'");
      view2131296354 = view;
      // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.amen_send, "field 'amenSend' and method 'onViewClicked'");
      target.amenSend = finder.castView(view, R.id.amen_send, "field 'amenSend'");
      view2131296361 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The remaining views are only assigned to fields and get no listener, so unbind keeps no
      // reference to them.
      target.re1 = finder.findRequiredViewAsType(source, R.id.re1, "field 're1'", RelativeLayout.class);
      target.view1 = finder.findRequiredView(source, R.id.view1, "field 'view1'");
      target.amShequnEditor = finder.findRequiredViewAsType(source, R.id.am_shequn_editor, "field 'amShequnEditor'", XSTEditText.class);
      target.textnum = finder.findRequiredViewAsType(source, R.id.textnum, "field 'textnum'", TextView.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.amen_shequn_rec, "field 'recyclerView'", RecyclerView.class);
      target.nestscroll = finder.findRequiredViewAsType(source, R.id.nestscroll, "field 'nestscroll'", NestedScrollView.class);
      view = finder.findRequiredView(source, R.id.img_addPicture, "field 'imgAddPicture' and method 'onViewClicked'");
      target.imgAddPicture = finder.castView(view, R.id.img_addPicture, "field 'imgAddPicture'");
      view2131297028 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind on the same instance.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.amenBack = null;
      target.amenSend = null;
      target.re1 = null;
      target.view1 = null;
      target.amShequnEditor = null;
      target.textnum = null;
      target.recyclerView = null;
      target.nestscroll = null;
      target.imgAddPicture = null;

      // Each listener is removed before the stored reference is dropped, so the view no longer
      // holds the target through its anonymous listener.
      view2131296354.setOnClickListener(null);
      view2131296354 = null;
      view2131296361.setOnClickListener(null);
      view2131296361 = null;
      view2131297028.setOnClickListener(null);
      view2131297028 = null;

      this.target = null;
    }
  }
}
