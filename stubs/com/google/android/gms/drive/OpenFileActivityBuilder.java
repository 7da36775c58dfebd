// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): the
// folder picker's intent. Drive's picker is Google's UI: the stand-in wraps a plain pick intent,
// and whoever plays the picker answers with a DriveId under EXTRA_RESPONSE_DRIVE_ID.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public final class OpenFileActivityBuilder {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private String[] mimeTypes = new String[0];

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        Intent pick = new Intent(Intent.ACTION_PICK)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return PendingIntent.getActivity(client.getContext(), 0, pick, 0).getIntentSender();
    }
}
