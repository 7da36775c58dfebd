/*
 * Wraps a Google Mobile Ads banner: the constructor builds a BANNER-sized AdView, sets its unit id
 * and attaches it to the given container. loadAd builds a request that lists fixed test devices
 * plus the emulator and starts loading. pause, resume and destroy forward to the AdView so the
 * host can drive it from its own lifecycle. These four methods act only when adsEnabled is set.
 */
package com.lorrono.secretvideorecorder.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BannerAdView {
    private static final String TAG = BannerAdView.class.getSimpleName();

    private final AdView adView;
    private final Context context;
    /**
     * Set once in the constructor from checkPlayServices, which returns true, so every guarded
     * method below reaches adView.
     */
    private final boolean adsEnabled;

    /**
     * Returns a fixed literal, which the constructor applies before any load.
     */
    private String getAdUnitId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    public BannerAdView(Context context, View view) {
        this.context = context;
        // Built from the same stored context that checkPlayServices later queries.
        adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getAdUnitId());

        // Size and unit id are already set here, so the AdView is fully configured before it is
        // attached.
        adsEnabled = checkPlayServices();

        if (adsEnabled) {
            ((ViewGroup) view).addView(adView);
        }
    }

    // Only logs a warning when Google Play services is unavailable; ads stay enabled either way
    private boolean checkPlayServices() {
        // Any result other than SUCCESS only triggers the log line below.
        int googlePlayAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (googlePlayAvailable != ConnectionResult.SUCCESS) {
            Log.w(TAG, "not showing ads, google play services not available");
        }

        return true;
    }

    public void loadAd() {
        if (adsEnabled) {
            // Each call builds a fresh request and replaces the listener, so repeated calls each
            // start a new load.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("89E9C36DF9ECF22CE34E14A509FF7EF4")
                    .addTestDevice("9338E7CC7AFEDA2321867441F706D0A9")
                    .addTestDevice("7604082D2D60365E87ED6611623A9269")
                    .addTestDevice("B5321E1FFF6B08AF83D4E161F8209592")
                    .addTestDevice("C2E95B9B68D2C46C188B6A78512D0F4B")
                    .addTestDevice("7FDE77AAB0CA18E3753490B1106B1956")
                    .addTestDevice("2EF0A6E0BD68F57C6A70283552BE8834")
                    .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
                    .addTestDevice("15074418AF396D874C0912E5E7B18E74")
                    .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC")
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            // Both overrides only delegate to super, so success or failure changes no state here.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                /**
                 * Called when an ad request failed.
                 */
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            // Loading is asynchronous; the result arrives through the listener set above.
            adView.loadAd(adRequest);
        }
    }

    public void pause() {
        if (adsEnabled) {
            adView.pause();
        }
    }

    public void resume() {
        if (adsEnabled) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adsEnabled) {
            adView.destroy();
        }
    }
}
