/*
 * Butter Knife view binding for SubmissionActivity. The constructor finds the quote and email
 * fields and the submit button by id under a source view and assigns them to the activity's
 * fields. unbind sets them back to null and can run only once.
 */
package com.lordedex.weather.submission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.weather.R;

public class SubmissionActivity_ViewBinding implements Unbinder {
  private SubmissionActivity target;

  @UiThread
  public SubmissionActivity_ViewBinding(SubmissionActivity target) {
    // With no source given, the views are looked up in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmissionActivity_ViewBinding(SubmissionActivity target, View source) {
    this.target = target;

    // Butter Knife throws if the id is missing or the view is of another type, naming the field in
    // its message.
    target.quote = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quote'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmissionActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quote = null;
    target.email = null;
    target.submit = null;
  }
}
