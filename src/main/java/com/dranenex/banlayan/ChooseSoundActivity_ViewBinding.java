/*
 * Binds the RecyclerView and the play ImageView of ChooseSoundActivity by id, either from the
 * window's decor view or from a given root. Each view is required and checked against its type.
 * unbind clears both fields and the target, and a second call throws IllegalStateException.
 */
package com.dranenex.banlayan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChooseSoundActivity_ViewBinding implements Unbinder {
  private ChooseSoundActivity target;

  @UiThread
  public ChooseSoundActivity_ViewBinding(ChooseSoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSoundActivity_ViewBinding(ChooseSoundActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSoundActivity target = this.target;
    // A null target means unbind already ran, so the bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPlayBtn = null;
  }
}
