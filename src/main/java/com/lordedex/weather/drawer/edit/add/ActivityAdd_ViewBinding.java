/*
 * Binds ActivityAdd's three view fields to views found by id, in the ButterKnife binding form. The
 * constructors look up and cast each view, and unbind sets the fields back to null. Each lookup
 * fails with an error naming the quoted field if the id is absent or the view has another type.
 */
package com.lordedex.weather.drawer.edit.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.weather.R;

public class ActivityAdd_ViewBinding implements Unbinder {
  private ActivityAdd target;

  @UiThread
  public ActivityAdd_ViewBinding(ActivityAdd target) {
    // The decor view is the root of the whole window, so this form works only after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAdd_ViewBinding(ActivityAdd target, View source) {
    this.target = target;

    target.searchListView = Utils.findRequiredViewAsType(source, R.id.locationSearchListView, "field 'searchListView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.locationSearchView, "field 'searchView'", SearchView.class);
    target.btnGPS = Utils.findRequiredViewAsType(source, R.id.locationGPS, "field 'btnGPS'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAdd target = this.target;
    // Clearing target first makes a second unbind call throw, so the bindings are released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchListView = null;
    target.searchView = null;
    target.btnGPS = null;
  }
}
