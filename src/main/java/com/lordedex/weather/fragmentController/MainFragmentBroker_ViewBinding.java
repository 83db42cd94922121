/*
 * Connects fifteen view fields of a MainFragmentBroker to views looked up by ID under a root view,
 * and disconnects them again. The constructor assigns each field directly, so those fields must
 * not be private. unbind sets each field to null so the broker no longer holds the views. Each
 * binding can be cleared once, and a second unbind throws.
 */
package com.lordedex.weather.fragmentController;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordedex.weather.R;
import com.lordedex.weather.lib.STTextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MainFragmentBroker_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the binding as already cleared.
   */
  private MainFragmentBroker target;

  /**
   * Must run on the UI thread. Each lookup throws if source has no view with that ID, or if the
   * view found is not of the given class. The quoted field description appears in that error
   * message.
   */
  @UiThread
  public MainFragmentBroker_ViewBinding(MainFragmentBroker target, View source) {
    this.target = target;

    target.view_top = Utils.findRequiredViewAsType(source, R.id.top, "field 'view_top'", RelativeLayout.class);
    target.image_normal = Utils.findRequiredViewAsType(source, R.id.image_normal, "field 'image_normal'", SimpleDraweeView.class);
    target.view_parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'view_parent'", ScrollView.class);
    target.view_parent_child = Utils.findRequiredViewAsType(source, R.id.parentChild, "field 'view_parent_child'", LinearLayout.class);
    target.activity_bar_top = Utils.findRequiredViewAsType(source, R.id.activity_bar_top, "field 'activity_bar_top'", LinearLayout.class);
    target.activity_bar = Utils.findRequiredViewAsType(source, R.id.activity_bar, "field 'activity_bar'", RelativeLayout.class);
    target.activity_bar_bottom = Utils.findRequiredViewAsType(source, R.id.activity_bar_bottom, "field 'activity_bar_bottom'", LinearLayout.class);
    // R.id.scrollView is bound as a LinearLayout, so the layout must put that ID on a
    // LinearLayout, or the lookup throws.
    target.view_scroll_view = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'view_scroll_view'", LinearLayout.class);
    target.ptr_layout = Utils.findRequiredViewAsType(source, R.id.store_house_ptr_frame, "field 'ptr_layout'", PtrClassicFrameLayout.class);
    target.view_menu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'view_menu'", ImageButton.class);
    target.view_location = Utils.findRequiredViewAsType(source, R.id.btn_location, "field 'view_location'", ImageButton.class);
    target.view_center_bar = Utils.findRequiredViewAsType(source, R.id.center_bar, "field 'view_center_bar'", RelativeLayout.class);
    target.view_city = Utils.findRequiredViewAsType(source, R.id.txt_city, "field 'view_city'", STTextView.class);
    target.view_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'view_time'", STTextView.class);
    target.view_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'view_share'", ImageButton.class);
  }

  /**
   * Subclasses that override this must call super. target is cleared before the fields, so a
   * repeated call fails the null check and throws instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFragmentBroker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_top = null;
    target.image_normal = null;
    target.view_parent = null;
    target.view_parent_child = null;
    target.activity_bar_top = null;
    target.activity_bar = null;
    target.activity_bar_bottom = null;
    target.view_scroll_view = null;
    target.ptr_layout = null;
    target.view_menu = null;
    target.view_location = null;
    target.view_center_bar = null;
    target.view_city = null;
    target.view_time = null;
    target.view_share = null;
  }
}
