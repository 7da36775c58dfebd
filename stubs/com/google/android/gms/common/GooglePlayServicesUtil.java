// Stand-in for Google Play services (not served by any registry): its availability check.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** Whether Play services are available: they always count as available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
