package com.lorrono.secretvideorecorder.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {

    public static final int AD_KIND = 2;

    private static final String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * When true, the next loaded ad is shown immediately; the first onAdClosed callback clears it,
     * so later loads only preload.
     */
    private boolean showWhenLoaded = true;
    private final InterstitialAd interstitial;

    public InterstitialAdHelper(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
    }

    /**
     * With showWhenLoaded false, loaded ads are never shown automatically; the caller must call
     * show itself.
     */
    public InterstitialAdHelper(Context context, boolean showWhenLoaded) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
        this.showWhenLoaded = showWhenLoaded;
    }

    public void loadAd() {

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("93CAFF238586BA95F2499BB2E8736885");
        requestBuilder.addTestDevice("763F6A467FAAED4607AFC8927ED163CB");
        requestBuilder.addTestDevice("B56451674EEA046AEB9DAA2BA4D030CA");
        requestBuilder.addTestDevice("C215B7B19CB6BCDDE14B66F9A14A53C3");
        requestBuilder.addTestDevice("7F10622A6A06FCA773613D2A2FA0F1A2");
        requestBuilder.addTestDevice("DB7C0096C23980396FCF3697E88530B6");
        requestBuilder.addTestDevice("2ECCAA1D6BABF195CC7672B7DEC05ED5");
        requestBuilder.addTestDevice("7F10622A6A06FCA773613D2A2FA0F1B5");
        requestBuilder.addTestDevice("1570DC8831ADB8EB9BE240E007F496A0");
        requestBuilder.addTestDevice("76CDB9EB73830EC07A283B6441424F70");

        requestBuilder.addTestDevice( "E7A26A4BF003FCF63C06197FA9AAE006");

        AdRequest adRequest = requestBuilder.build();

        Log.d("INTERSTITIAL", "Loading...");
        // Set before loadAd so it receives this request's callbacks; it replaces any listener from
        // an earlier loadAd call.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showWhenLoaded)
                    show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Cleared before reloading so the replacement ad waits for an explicit show
                // instead of appearing at once.
                showWhenLoaded = false;

                // Request a fresh ad without showing it automatically
                AdRequest.Builder reloadRequestBuilder = new AdRequest.Builder();
                reloadRequestBuilder.addTestDevice("93CAFF238586BA95F2499BB2E8736885");
                reloadRequestBuilder.addTestDevice("763F6A467FAAED4607AFC8927ED163CB");
                reloadRequestBuilder.addTestDevice("B56451674EEA046AEB9DAA2BA4D030CA");
                reloadRequestBuilder.addTestDevice("C215B7B19CB6BCDDE14B66F9A14A53C3");
                reloadRequestBuilder.addTestDevice("7F10622A6A06FCA773613D2A2FA0F1A2");
                reloadRequestBuilder.addTestDevice("DB7C0096C23980396FCF3697E88530B6");
                reloadRequestBuilder.addTestDevice("7F10622A6A06FCA773613D2A2FA0F1B5");
                reloadRequestBuilder.addTestDevice("76C8BD378FED461A6F19DDCDDB38DD77");
                reloadRequestBuilder.addTestDevice("2ECCAA1D6BABF195CC7672B7DEC05ED5");
                reloadRequestBuilder.addTestDevice("1570DC8831ADB8EB9BE240E007F496A0");

                reloadRequestBuilder.addTestDevice( "E7A26A4BF003FCF63C06197FA9AAE006");

                AdRequest reloadRequest = reloadRequestBuilder.build();
                // Reloads into the same interstitial with the same listener, so every onAdClosed
                // callback queues another request.
                interstitial.loadAd(reloadRequest);
            }
        });
        interstitial.loadAd(adRequest);
    }


    /**
     * Shows only when interstitial.isLoaded() returns true; otherwise it just logs a warning.
     */
    public void show() {
        if (interstitial.isLoaded())
        {
            Log.d("INTERSTITIAL", "Done loading");
            interstitial.show();
        } else {
            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }


}
