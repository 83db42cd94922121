/*
 * Fills VoiceSettingsActivity's four view fields by id and clears them again on unbind.
 * ButterKnife.bind(this) in the activity creates this binding, and unbind in onDestroy releases
 * it.
 */
package com.lordedex.weather.drawer.settings.preferences.voice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.weather.R;

public class VoiceSettingsActivity_ViewBinding implements Unbinder {
  private VoiceSettingsActivity target;

  @UiThread
  public VoiceSettingsActivity_ViewBinding(VoiceSettingsActivity target) {
    // Searches from the window's decor view, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceSettingsActivity_ViewBinding(VoiceSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the field.
    target.voicesView = Utils.findRequiredViewAsType(source, R.id.spinnerVoices, "field 'voicesView'", Spinner.class);
    target.pitch = Utils.findRequiredViewAsType(source, R.id.seekBarPitch, "field 'pitch'", SeekBar.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.seekBarSpeechRate, "field 'rate'", SeekBar.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.defaultBtn, "field 'btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSettingsActivity target = this.target;
    // target is cleared below, so a second unbind call throws instead of silently nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voicesView = null;
    target.pitch = null;
    target.rate = null;
    target.btn = null;
  }
}
