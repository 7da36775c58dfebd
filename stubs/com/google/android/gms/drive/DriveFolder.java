// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): a folder,
// kept as a directory under the stand-in's root.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DriveFolder {
    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Makes a folder in this one, titled as the change set says. */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        String title = changeSet.getTitle();
        String resourceId = driveId.getResourceId().isEmpty() ? title : driveId.getResourceId() + "/" + title;
        File dir = new File(driveId.dir(), title);
        boolean made = dir.isDirectory() || dir.mkdirs();
        return new PendingResult<DriveFolderResult>(new DriveFolderResult(new Status(made),
                made ? new DriveFolder(new DriveId(resourceId, dir)) : null));
    }

    /** Writes a new file, or a new version of it, in this folder. */
    public OutputStream createFile(String title) throws IOException {
        return new FileOutputStream(new File(driveId.dir(), title));
    }

    /** The outcome of making a folder. */
    public static final class DriveFolderResult {
        private final Status status;
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            this.status = status;
            this.folder = folder;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }

        public Status getStatus() {
            return status;
        }
    }
}
