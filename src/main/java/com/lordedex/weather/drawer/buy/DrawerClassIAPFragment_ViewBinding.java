/*
 * ButterKnife binding for DrawerClassIAPFragment. The constructor looks up the gallery and text
 * view in the inflated page layout, and unbind nulls them. unbind may run only once; a second call
 * throws IllegalStateException.
 */
package com.lordedex.weather.drawer.buy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.weather.R;

public class DrawerClassIAPFragment_ViewBinding implements Unbinder {
  private DrawerClassIAPFragment target;

  @UiThread
  public DrawerClassIAPFragment_ViewBinding(DrawerClassIAPFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type.
    target.gallery = Utils.findRequiredViewAsType(source, R.id.iap_gallery, "field 'gallery'", RecyclerView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.iap_text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerClassIAPFragment target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gallery = null;
    target.textView = null;
  }
}
