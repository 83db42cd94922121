// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) { this.predictions = predictions; }

    public int getCount() { return predictions.size(); }

    @Override public Iterator<AutocompletePrediction> iterator() { return predictions.iterator(); }

    public void release() { }
}
