/*
 * Binds the fragment's layout views into its fields and sends clicks on the two tab rows to its
 * onViewClicked handler. bind hands the work to an InnerUnbinder, whose constructor does every
 * lookup through the Finder against the given source. The returned Unbinder undoes the bindings
 * and detaches both click listeners, and it can run only once.
 */
package com.branenia.amendfragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class FragmentSchMasterAsk$$ViewBinder<T extends FragmentSchMasterAsk>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    // Lookups happen eagerly in the constructor, so a missing required view fails here at bind
    // time rather than later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FragmentSchMasterAsk>
    implements Unbinder
  {
    /**
     * Keeps the clickable row views themselves so unbind can detach their listeners after the
     * target's fields have been nulled.
     */
    private View llMyJoinView;
    private View llNurseryJoinView;
    /**
     * Becomes null after unbind; that null is what makes a second unbind throw.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source)
    {
      this.target = target;
      // findRequiredViewAsType fails if the id is absent or the view is not of the given class;
      // the quoted string names the field in that failure's message.
      target.backNurseryJoin = finder.findRequiredViewAsType(source, R.id.back_nursery_join, "field 'backNurseryJoin'", FrameLayout.class);
      target.tvNurseryJoin = finder.findRequiredViewAsType(source, R.id.tv_nursery_join, "field 'tvNurseryJoin'", TextView.class);
      target.viewNurseryJoin = finder.findRequiredView(source, R.id.view_nursery_join, "field 'viewNurseryJoin'");
      // Fetched as a plain View first so that one instance both goes into the cast field and is
      // kept for listener removal.
      View nurseryJoinView = finder.findRequiredView(source, R.id.ll_nursery_join, "field 'llNurseryJoin' and method 'onViewClicked'");
      target.llNurseryJoin = ((LinearLayout)finder.castView(nurseryJoinView, R.id.ll_nursery_join, "field 'llNurseryJoin'"));
      this.llNurseryJoinView = nurseryJoinView;
      // DebouncingOnClickListener drops rapid repeat clicks; both rows forward to the same
      // handler, which tells them apart by view id.
      nurseryJoinView.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View view)
        {
          target.onViewClicked(view);
        }
      });
      target.tvMyJoin = finder.findRequiredViewAsType(source, R.id.tv_my_join, "field 'tvMyJoin'", TextView.class);
      target.viewMyJoin = finder.findRequiredView(source, R.id.view_my_join, "field 'viewMyJoin'");
      View myJoinView = finder.findRequiredView(source, R.id.ll_my_join, "field 'llMyJoin' and method 'onViewClicked'");
      target.llMyJoin = ((LinearLayout)finder.castView(myJoinView, R.id.ll_my_join, "field 'llMyJoin'"));
      this.llMyJoinView = myJoinView;
      myJoinView.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View view)
        {
          target.onViewClicked(view);
        }
      });
      target.mainNurseryJoin = finder.findRequiredViewAsType(source, R.id.main_nursery_join, "field 'mainNurseryJoin'", FrameLayout.class);
      target.changnewIshassch = finder.findRequiredViewAsType(source, R.id.changnew_ishassch, "field 'changnewIshassch'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
      T target = this.target;
      if (target == null)
        throw new IllegalStateException("Bindings already cleared.");
      target.backNurseryJoin = null;
      target.tvNurseryJoin = null;
      target.viewNurseryJoin = null;
      target.llNurseryJoin = null;
      target.tvMyJoin = null;
      target.viewMyJoin = null;
      target.llMyJoin = null;
      target.mainNurseryJoin = null;
      target.changnewIshassch = null;
      // Listeners are removed through the saved views, because the matching target fields were
      // already nulled above.
      this.llNurseryJoinView.setOnClickListener(null);
      this.llNurseryJoinView = null;
      this.llMyJoinView.setOnClickListener(null);
      this.llMyJoinView = null;
      // Clearing the target last means a repeated unbind hits the IllegalStateException check
      // instead of touching views again.
      this.target = null;
    }
  }
}
