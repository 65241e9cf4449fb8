/*
 * Wires PayStatusActivity's views. bind builds an InnerUnbinder, which looks up textView_title,
 * tv_time and tv_time_content into the target's fields and routes clicks on tv_time_content and
 * image_base_back to onViewClicked. unbind reverses all of it and may run only once.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

public class PayStatusActivity$$ViewBinder<T extends PayStatusActivity>
		implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends PayStatusActivity>
			implements Unbinder {
		protected T target;

		private View viewTvTimeContent;
		private View viewImageBaseBack;

		protected InnerUnbinder(final T target, Finder finder, Object source) {
			this.target = target;

			// The findRequired calls throw if a view is absent; the quoted text names the field or
			// method in that error.
			target.textViewTitle = finder.findRequiredViewAsType(source,
					R.id.textView_title, "field 'textViewTitle'",
					TextView.class);
			target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time,
					"field 'tvTime'", TextView.class);
			View view = finder.findRequiredView(source, R.id.tv_time_content,
					"field 'tvTimeContent' and method 'onViewClicked'");
			target.tvTimeContent = finder.castView(view, R.id.tv_time_content,
					"field 'tvTimeContent'");
			viewTvTimeContent = view;
			// DebouncingOnClickListener drops a click that follows another too closely, so a
			// double tap calls onViewClicked once.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View clicked) {
					target.onViewClicked(clicked);
				}
			});

			view = finder.findRequiredView(source, R.id.image_base_back,
					"method 'onViewClicked'");
			viewImageBaseBack = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View clicked) {
					target.onViewClicked(clicked);
				}
			});
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind finds target already null and throws.
			if (target == null)
				throw new IllegalStateException("Bindings already cleared.");

			target.textViewTitle = null;
			target.tvTime = null;
			target.tvTimeContent = null;

			// The listeners are cleared so the views no longer reach the activity through them.
			viewTvTimeContent.setOnClickListener(null);
			viewTvTimeContent = null;
			viewImageBaseBack.setOnClickListener(null);
			viewImageBaseBack = null;

			this.target = null;
		}
	}
}
