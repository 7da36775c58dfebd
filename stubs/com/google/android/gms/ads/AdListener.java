// Stand-in for the Google Mobile Ads SDK (not served by any registry): ad events, all no-ops.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad was loaded. */
    public void a() {
    }

    /** A shown ad was closed. */
    public void b() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
