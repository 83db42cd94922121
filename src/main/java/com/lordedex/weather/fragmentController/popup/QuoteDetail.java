/*
 * Builds a yes/no dialog that asks whether the user liked a quote, showing the quote text as its
 * message. Either button sends a rating with the quote's document id to the server through
 * Retrofit. Only an HTTP 200 reply stores the liked flag on the quote and writes it through the
 * DAO session held in Facade. Cancelling the dialog sends nothing.
 */
package com.lordedex.weather.fragmentController.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.lordedex.weather.client.server.ServerClient;
import com.lordedex.weather.client.server.models.Rate;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.persist.db.model.Quote;
import com.lordedex.weather.persist.db.model.QuoteDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuoteDetail extends AlertDialog.Builder {

    private Context context;
    private Quote quote;
    public QuoteDetail(Context context, Quote quote) {
        super(context);
        this.context = context;
        this.quote = quote;
        setTitle("Did you enjoy this quote?");
        setMessage(quote.getQuote());
        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callNetwork(true);
            }
        });
        setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callNetwork(false);
            }
        });
        setCancelable(true);
    }
    /**
     * The request is enqueued, so the callbacks run later. Any code other than 200, such as 201 or
     * 500, leaves the local quote as it was. A failure is only logged.
     */
    private void callNetwork(boolean liked) {
        Rate model = new Rate();
        model.setDocumentId(quote.getDocumentId());
        model.setLiked(liked);
        Call<Void> call = ServerClient.getService().postRate(model);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    // Facade.daoSession must be set by the time a reply arrives. The same Quote
                    // object given to the constructor is changed and then updated in the database.
                    QuoteDao dataQuoteDao = Facade.daoSession.getQuoteDao();
                    quote.setLiked(liked);
                    dataQuoteDao.update(quote);
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("DEV RATE", t.toString());
            }
        });
    }
}
