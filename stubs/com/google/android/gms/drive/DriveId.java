// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): names a
// folder by its resource id, its path under the stand-in's root.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public final class DriveId implements Parcelable {
    private final String resourceId;
    private final File dir;

    /** A DriveId as the picker hands it back: known by its resource id only. */
    public DriveId(String resourceId) {
        this(resourceId, null);
    }

    DriveId(String resourceId, File dir) {
        this.resourceId = resourceId;
        this.dir = dir;
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    File dir() {
        return dir;
    }

    @Override
    public String toString() {
        return "DriveId{" + resourceId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(resourceId);
        out.writeString(dir == null ? null : dir.getPath());
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            String resourceId = in.readString();
            String dir = in.readString();
            return new DriveId(resourceId, dir == null ? null : new File(dir));
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
