/*
 * Binds the five view fields of CancelAlarmActivity by id and later clears them. The one-argument
 * constructor looks the views up under the activity window's decor view, while the other takes any
 * root view. Each id must be present, and the text views and seek bar must also match their types.
 * unbind works once: it clears the target first, so a second call throws IllegalStateException.
 */
package com.dranenex.banlayan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranenex.fontableviews.FontableTextView;

public class CancelAlarmActivity_ViewBinding implements Unbinder {
  private CancelAlarmActivity target;

  @UiThread
  public CancelAlarmActivity_ViewBinding(CancelAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelAlarmActivity_ViewBinding(CancelAlarmActivity target, View source) {
    this.target = target;

    // The quoted label names the field in the error that is raised when a view is missing.
    target.mHourView = Utils.findRequiredView(source, R.id.hour, "field 'mHourView'");
    target.mMinuteView = Utils.findRequiredView(source, R.id.minute, "field 'mMinuteView'");
    target.mTimeTxt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'mTimeTxt'", FontableTextView.class);
    target.mSoundName = Utils.findRequiredViewAsType(source, R.id.sound_name, "field 'mSoundName'", FontableTextView.class);
    target.mCancelSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mCancelSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHourView = null;
    target.mMinuteView = null;
    target.mTimeTxt = null;
    target.mSoundName = null;
    target.mCancelSeekBar = null;
  }
}
