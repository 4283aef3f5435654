/*
 * Binds SetAlarmActivity's two wheel pickers by id, searching the given view or, by default, the
 * window's decor view, and assigns them to the activity's fields. unbind clears those fields and
 * can succeed only once, since a second call throws IllegalStateException.
 */
package com.dranenex.banlayan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;

public class SetAlarmActivity_ViewBinding implements Unbinder {
  private SetAlarmActivity target;

  @UiThread
  public SetAlarmActivity_ViewBinding(SetAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetAlarmActivity_ViewBinding(SetAlarmActivity target, View source) {
    this.target = target;

    target.mHourPager = Utils.findRequiredViewAsType(source, R.id.pager_hour, "field 'mHourPager'", WheelPicker.class);
    target.mMinutePager = Utils.findRequiredViewAsType(source, R.id.pager_minute, "field 'mMinutePager'", WheelPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHourPager = null;
    target.mMinutePager = null;
  }
}
