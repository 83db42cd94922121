/*
 * ButterKnife binding for the 11 views of DrawerClassIAP. The single-argument constructor searches
 * the window's decor view, so setContentView must already have run. unbind nulls every field and
 * may run only once, which DrawerClassIAP.onDestroy does through its Unbinder.
 */
package com.lordedex.weather.drawer.buy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordedex.weather.R;
import com.lordedex.weather.lib.STViewPager;

public class DrawerClassIAP_ViewBinding implements Unbinder {
  private DrawerClassIAP target;

  @UiThread
  public DrawerClassIAP_ViewBinding(DrawerClassIAP target) {
    // Uses the whole window content as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrawerClassIAP_ViewBinding(DrawerClassIAP target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // a layout change that drops one of these ids breaks the screen at bind time.
    target.restore = Utils.findRequiredViewAsType(source, R.id.iap_restore, "field 'restore'", Button.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.iap_indicator, "field 'indicator'", ImageView.class);
    target.headerTitle0 = Utils.findRequiredViewAsType(source, R.id.iap_header_text_title_0, "field 'headerTitle0'", TextView.class);
    target.headerSubtitle0 = Utils.findRequiredViewAsType(source, R.id.iap_header_text_subtitle_0, "field 'headerSubtitle0'", TextView.class);
    target.headerTitle1 = Utils.findRequiredViewAsType(source, R.id.iap_header_text_title_1, "field 'headerTitle1'", TextView.class);
    target.headerSubtitle1 = Utils.findRequiredViewAsType(source, R.id.iap_header_text_subtitle_1, "field 'headerSubtitle1'", TextView.class);
    target.headerTitle2 = Utils.findRequiredViewAsType(source, R.id.iap_header_text_title_2, "field 'headerTitle2'", TextView.class);
    target.headerSubtitle2 = Utils.findRequiredViewAsType(source, R.id.iap_header_text_subtitle_2, "field 'headerSubtitle2'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.iap_fragment, "field 'viewPager'", STViewPager.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.iap_btn, "field 'btn'", Button.class);
    target.img_expand = Utils.findRequiredViewAsType(source, R.id.iap_img_expand, "field 'img_expand'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerClassIAP target = this.target;
    // A second unbind throws IllegalStateException because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the references so that views are not held after destruction.
    target.restore = null;
    target.indicator = null;
    target.headerTitle0 = null;
    target.headerSubtitle0 = null;
    target.headerTitle1 = null;
    target.headerSubtitle1 = null;
    target.headerTitle2 = null;
    target.headerSubtitle2 = null;
    target.viewPager = null;
    target.btn = null;
    target.img_expand = null;
  }
}
