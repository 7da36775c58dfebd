package com.lorrono.secretvideorecorder.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mediacoding.background.videorecorder.R;

/**
 * The settings screen: preview, notification, notification icon and duration.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
