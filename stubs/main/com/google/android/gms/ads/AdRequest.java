// Stand-in for Google Mobile Ads (not served by the registries reached here): a request carries
// nothing the stand-in needs.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
