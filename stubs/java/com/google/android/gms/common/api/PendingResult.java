// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.common.api;

/** A result already worked out, handed to the callback when one is set. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public void setResultCallback(ResultCallback<? super R> callback) { callback.onResult(result); }
}
