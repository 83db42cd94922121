// Stand-in for the in-app billing service client (Google Play billing), not to be had here. It
// answers unpaid: setup succeeds, the inventory lists each queried SKU from its own small catalogue
// and holds no purchase, and a purchase flow ends in a failure result.
package com.lordedex.weather.drawer.buy.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
