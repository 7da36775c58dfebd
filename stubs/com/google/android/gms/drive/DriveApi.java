// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): Drive's
// calls, over directories under the app's files dir, in drive/.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class DriveApi {

    static File root(GoogleApiClient client) {
        File root = new File(client.getContext().getFilesDir(), "drive");
        root.mkdirs();
        return root;
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<DriveContentsResult>(new DriveContentsResult(new Status(true)));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId("", root(client)));
    }

    /** Looks up a folder by its resource id, its path under the root; it fails when none is there. */
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        File dir = new File(root(client), resourceId);
        boolean found = resourceId != null && dir.isDirectory();
        return new PendingResult<DriveIdResult>(new DriveIdResult(new Status(found), found ? new DriveId(resourceId, dir) : null));
    }

    /** The outcome of making new contents. */
    public static final class DriveContentsResult {
        private final Status status;

        DriveContentsResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /** The outcome of a look-up by resource id. */
    public static final class DriveIdResult {
        private final Status status;
        private final DriveId driveId;

        DriveIdResult(Status status, DriveId driveId) {
            this.status = status;
            this.driveId = driveId;
        }

        public DriveId getDriveId() {
            return driveId;
        }

        public Status getStatus() {
            return status;
        }
    }
}
