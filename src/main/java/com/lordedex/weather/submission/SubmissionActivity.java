/*
 * Collects a quote and an email address from a form, posts them to the server as a Submission,
 * then thanks the user. onCreate inflates the layout and binds the views before wiring the submit
 * button. onClick reads both fields, sends the request asynchronously through Retrofit, and shows
 * a dialog whose button closes the activity. onDestroy releases the view bindings.
 */
package com.lordedex.weather.submission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordedex.weather.R;
import com.lordedex.weather.client.server.ServerClient;
import com.lordedex.weather.client.server.models.Submission;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmissionActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.quote)
    EditText quote;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.submit)
    Button submit;

    private Unbinder unbinder;

    private Context context;
    private int index;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.submission_form);

        // Binding has to follow setContentView so the annotated views can be found; the returned
        // Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String quoteText = quote.getText().toString();
        final String emailText = email.getText().toString();

        // Only post when at least one field was filled in
        if (!quoteText.isEmpty() || !emailText.isEmpty()) {
            // The model is built when either field has text; for example, an empty quote with an
            // email still posts, with the quote sent as "".
            Submission model = new Submission();
            model.setDevice("android");
            model.setEmail(emailText);
            model.setQuote(quoteText);

            // enqueue runs the request off the main thread, and both callbacks only log, so the
            // user sees no outcome of the call.
            ServerClient.getService().postSubmission(model)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("ALEX", "Submission");
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("ALEX Submission", t.toString());
                    }
                });
        }

        // The dialog appears whether or not a post was made and without waiting for the response.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage("Thank you for your submission!");
        bld.setNeutralButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        bld.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
    }
}
