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
     * When true, the next loaded ad is shown immediately; the first b() callback clears it, so
     * later loads only preload.
     */
    private boolean showWhenLoaded = true;
    private final InterstitialAd interstitial;

    public InterstitialAdHelper(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
    }

    /**
     * With mode false, loaded ads are never shown automatically; the caller must call show2
     * itself.
     */
    public InterstitialAdHelper(Context context, boolean mode) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
        showWhenLoaded = mode;
    }

    public void loadAd() {

        AdRequest.Builder x1_reqBuilder = new AdRequest.Builder();
        x1_reqBuilder.b("93CAFF238586BA95F2499BB2E8736885");
        x1_reqBuilder.b("763F6A467FAAED4607AFC8927ED163CB");
        x1_reqBuilder.b("B56451674EEA046AEB9DAA2BA4D030CA");
        x1_reqBuilder.b("C215B7B19CB6BCDDE14B66F9A14A53C3");
        x1_reqBuilder.b("7F10622A6A06FCA773613D2A2FA0F1A2");
        x1_reqBuilder.b("DB7C0096C23980396FCF3697E88530B6");
        x1_reqBuilder.b("2ECCAA1D6BABF195CC7672B7DEC05ED5");
        x1_reqBuilder.b("7F10622A6A06FCA773613D2A2FA0F1B5");
        x1_reqBuilder.b("1570DC8831ADB8EB9BE240E007F496A0");
        x1_reqBuilder.b("76CDB9EB73830EC07A283B6441424F70");

        x1_reqBuilder.b( "E7A26A4BF003FCF63C06197FA9AAE006");

        AdRequest adRequest = x1_reqBuilder.a();

        Log.d("INTERSTITIAL", "Loading...");
        // Set before loadAd so it receives this request's callbacks; it replaces any listener from
        // an earlier loadAd call.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                if (showWhenLoaded)
                    show2();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b() {
                super.b();
                // Cleared before reloading so the replacement ad waits for an explicit show2
                // instead of appearing at once.
                showWhenLoaded = false;

                // Request a fresh ad without showing it automatically
                AdRequest.Builder x2_reqBuilder = new AdRequest.Builder();
                x2_reqBuilder.b("93CAFF238586BA95F2499BB2E8736885");
                x2_reqBuilder.b("763F6A467FAAED4607AFC8927ED163CB");
                x2_reqBuilder.b("B56451674EEA046AEB9DAA2BA4D030CA");
                x2_reqBuilder.b("C215B7B19CB6BCDDE14B66F9A14A53C3");
                x2_reqBuilder.b("7F10622A6A06FCA773613D2A2FA0F1A2");
                x2_reqBuilder.b("DB7C0096C23980396FCF3697E88530B6");
                x2_reqBuilder.b("7F10622A6A06FCA773613D2A2FA0F1B5");
                x2_reqBuilder.b("76C8BD378FED461A6F19DDCDDB38DD77");
                x2_reqBuilder.b("2ECCAA1D6BABF195CC7672B7DEC05ED5");
                x2_reqBuilder.b("1570DC8831ADB8EB9BE240E007F496A0");

                x2_reqBuilder.b( "E7A26A4BF003FCF63C06197FA9AAE006");

                AdRequest adRequest2 = x2_reqBuilder.a();
                // Reloads into the same interstitial with the same listener, so every b() callback
                // queues another request.
                interstitial.loadAd(adRequest2);
            }
        });
        interstitial.loadAd(adRequest);
    }


    /**
     * Shows only when interstitial.d() returns true; otherwise it just logs a warning.
     */
    public void show2() {
        if (interstitial.d())
        {
            Log.d("INTERSTITIAL", "Done loading");
            interstitial.g();
        } else {
            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }


}
