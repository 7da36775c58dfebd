// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): Drive's
// calls, over directories under the app's files dir, in drive/.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class c_2 {

    static File root(GoogleApiClient client) {
        File root = new File(client.getContext().getFilesDir(), "drive");
        root.mkdirs();
        return root;
    }

    /** A builder of the folder picker's intent. */
    public OpenFileActivityBuilder a() {
        return new OpenFileActivityBuilder();
    }

    /** New contents for a file. */
    public PendingResult<a_2> a(GoogleApiClient client) {
        return new PendingResult<a_2>(new a_2(new Status(true)));
    }

    /** The root folder. */
    public DriveFolder b(GoogleApiClient client) {
        return new DriveFolder(new DriveId("", root(client)));
    }

    /** Looks up a folder by its resource id, its path under the root; it fails when none is there. */
    public PendingResult<b_2> fetchDriveId(GoogleApiClient client, String resourceId) {
        File dir = new File(root(client), resourceId);
        boolean found = resourceId != null && dir.isDirectory();
        return new PendingResult<b_2>(new b_2(new Status(found), found ? new DriveId(resourceId, dir) : null));
    }

    /** The outcome of making new contents. */
    public static final class a_2 {
        private final Status status;

        a_2(Status status) {
            this.status = status;
        }

        /** The status. */
        public Status b() {
            return status;
        }
    }

    /** The outcome of a look-up by resource id. */
    public static final class b_2 {
        private final Status status;
        private final DriveId driveId;

        b_2(Status status, DriveId driveId) {
            this.status = status;
            this.driveId = driveId;
        }

        /** The DriveId found. */
        public DriveId a() {
            return driveId;
        }

        /** The status. */
        public Status b() {
            return status;
        }
    }
}
