/*
 * Binds AlertDetail's background image and two text views, looked up by id under the given root
 * view, in the ButterKnife binding form. A missing id or a view of the wrong type fails with an
 * error naming the quoted field. Unlike a one-argument form, the caller must supply the root, such
 * as an inflated layout.
 */
package com.lordedex.weather.fragmentController.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordedex.weather.lib.STTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.weather.R;

public class AlertDetail_ViewBinding implements Unbinder {
  private AlertDetail target;

  @UiThread
  public AlertDetail_ViewBinding(AlertDetail target, View source) {
    this.target = target;

    target.bg = Utils.findRequiredViewAsType(source, R.id.background, "field 'bg'", SimpleDraweeView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", STTextView.class);
    target.ttitle = Utils.findRequiredViewAsType(source, R.id.ttitle, "field 'ttitle'", STTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDetail target = this.target;
    // The target is nulled before the fields, so a repeated unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.text = null;
    target.ttitle = null;
  }
}
