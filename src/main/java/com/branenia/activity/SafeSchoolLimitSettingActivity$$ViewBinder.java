/*
 * Binds the settings screen's views to its activity. bind creates an InnerUnbinder, and its
 * constructor does all the work: it finds each required view in the given source and stores it in
 * the activity's field. It also sends clicks from ten views to the activity's single onViewClicked
 * method. The unbinder keeps its own reference to each clickable view so that unbind can detach
 * the listeners, clear the activity's fields and then clear itself. Calling unbind a second time
 * throws.
 */
package com.branenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.branenia.R;

/**
 * Butter Knife calls this with the activity. T is bounded to the activity type so the binder can
 * write the activity's package-visible view fields directly.
 */
public class SafeSchoolLimitSettingActivity$$ViewBinder<T extends SafeSchoolLimitSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call builds a new unbinder. All lookups and listener setup run in its constructor,
    // so binding is complete when this returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target plus one View reference for each click-wired view. These references exist so
   * unbind can remove the listeners later. The back image has no field on the activity, so this is
   * the only place it is kept.
   */
  protected static class InnerUnbinder<T extends SafeSchoolLimitSettingActivity> implements Unbinder {
    /**
     * unbind sets this to null, and that null is what makes a repeated unbind fail.
     */
    protected T target;

    private View textViewBaseBtn2View;

    private View imgParentReceiveAudioView;

    private View imgParentDirectionControlView;

    private View imgHeadTeacherVoiceTalkView;

    private View imgHeadTeacherReceiveAudioView;

    private View imgHeadTeacherDirectionControlView;

    private View imgTeacherVoiceTalkView;

    private View imgTeacherReceiveAudioView;

    private View imgTeacherDirectionControlView;

    private View imageBaseBackView;

    /**
     * Lookups run in the order written. If an id is missing or a view has the wrong type, the
     * Finder fails with the quoted description, so the layout must contain all thirteen ids.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: the view is found once, cast into the target field, saved
      // for unbind and then given its listener.
      View view;
      // The title, the right-side container and the first button only display content, so they are
      // found and cast without a listener.
      target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
      target.layout_right_textView = finder.findRequiredViewAsType(source, R.id.layout_right_textView, "field 'layout_right_textView'", LinearLayout.class);
      target.textViewBaseBtn1 = finder.findRequiredViewAsType(source, R.id.textView_base_btn1, "field 'textViewBaseBtn1'", TextView.class);
      view = finder.findRequiredView(source, R.id.textView_base_btn2, "field 'textViewBaseBtn2' and method 'onViewClicked'");
      target.textViewBaseBtn2 = (TextView) finder.castView(view, R.id.textView_base_btn2, "field 'textViewBaseBtn2'");
      textViewBaseBtn2View = view;
      // The debouncing listener drops a click that arrives too soon after one just handled. It
      // then passes the clicked view on, so onViewClicked can switch on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // All eight permission icons follow the same pattern as the save button and share the one
      // click method.
      view = finder.findRequiredView(source, R.id.img_parent_receive_audio, "field 'imgParentReceiveAudio' and method 'onViewClicked'");
      target.imgParentReceiveAudio = (ImageView) finder.castView(view, R.id.img_parent_receive_audio, "field 'imgParentReceiveAudio'");
      imgParentReceiveAudioView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_parent_direction_control, "field 'imgParentDirectionControl' and method 'onViewClicked'");
      target.imgParentDirectionControl = (ImageView) finder.castView(view, R.id.img_parent_direction_control, "field 'imgParentDirectionControl'");
      imgParentDirectionControlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_headTeacher_voice_talk, "field 'imgHeadTeacherVoiceTalk' and method 'onViewClicked'");
      target.imgHeadTeacherVoiceTalk = (ImageView) finder.castView(view, R.id.img_headTeacher_voice_talk, "field 'imgHeadTeacherVoiceTalk'");
      imgHeadTeacherVoiceTalkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_headTeacher_receive_audio, "field 'imgHeadTeacherReceiveAudio' and method 'onViewClicked'");
      target.imgHeadTeacherReceiveAudio = (ImageView) finder.castView(view, R.id.img_headTeacher_receive_audio, "field 'imgHeadTeacherReceiveAudio'");
      imgHeadTeacherReceiveAudioView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_headTeacher_direction_control, "field 'imgHeadTeacherDirectionControl' and method 'onViewClicked'");
      target.imgHeadTeacherDirectionControl = (ImageView) finder.castView(view, R.id.img_headTeacher_direction_control, "field 'imgHeadTeacherDirectionControl'");
      imgHeadTeacherDirectionControlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_teacher_voice_talk, "field 'imgTeacherVoiceTalk' and method 'onViewClicked'");
      target.imgTeacherVoiceTalk = (ImageView) finder.castView(view, R.id.img_teacher_voice_talk, "field 'imgTeacherVoiceTalk'");
      imgTeacherVoiceTalkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_teacher_receive_audio, "field 'imgTeacherReceiveAudio' and method 'onViewClicked'");
      target.imgTeacherReceiveAudio = (ImageView) finder.castView(view, R.id.img_teacher_receive_audio, "field 'imgTeacherReceiveAudio'");
      imgTeacherReceiveAudioView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_teacher_direction_control, "field 'imgTeacherDirectionControl' and method 'onViewClicked'");
      target.imgTeacherDirectionControl = (ImageView) finder.castView(view, R.id.img_teacher_direction_control, "field 'imgTeacherDirectionControl'");
      imgTeacherDirectionControlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      // The back image has no target field, so only its listener is attached. The view is kept
      // only so unbind can detach that listener.
      view = finder.findRequiredView(source, R.id.image_base_back, "method 'onViewClicked'");
      imageBaseBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copying the field to a local and checking it for null makes a second unbind throw instead
      // of quietly doing nothing.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the target's fields lets the activity drop its references to the views.
      target.textViewTitle = null;
      target.layout_right_textView = null;
      target.textViewBaseBtn1 = null;
      target.textViewBaseBtn2 = null;
      target.imgParentReceiveAudio = null;
      target.imgParentDirectionControl = null;
      target.imgHeadTeacherVoiceTalk = null;
      target.imgHeadTeacherReceiveAudio = null;
      target.imgHeadTeacherDirectionControl = null;
      target.imgTeacherVoiceTalk = null;
      target.imgTeacherReceiveAudio = null;
      target.imgTeacherDirectionControl = null;

      // Each listener is removed before its saved reference is dropped. The anonymous listeners
      // capture target, so a view still holding one would keep the activity reachable.
      textViewBaseBtn2View.setOnClickListener(null);
      textViewBaseBtn2View = null;
      imgParentReceiveAudioView.setOnClickListener(null);
      imgParentReceiveAudioView = null;
      imgParentDirectionControlView.setOnClickListener(null);
      imgParentDirectionControlView = null;
      imgHeadTeacherVoiceTalkView.setOnClickListener(null);
      imgHeadTeacherVoiceTalkView = null;
      imgHeadTeacherReceiveAudioView.setOnClickListener(null);
      imgHeadTeacherReceiveAudioView = null;
      imgHeadTeacherDirectionControlView.setOnClickListener(null);
      imgHeadTeacherDirectionControlView = null;
      imgTeacherVoiceTalkView.setOnClickListener(null);
      imgTeacherVoiceTalkView = null;
      imgTeacherReceiveAudioView.setOnClickListener(null);
      imgTeacherReceiveAudioView = null;
      imgTeacherDirectionControlView.setOnClickListener(null);
      imgTeacherDirectionControlView = null;
      imageBaseBackView.setOnClickListener(null);
      imageBaseBackView = null;

      // Cleared last. After this, any further unbind call on this object throws.
      this.target = null;
    }
  }
}
