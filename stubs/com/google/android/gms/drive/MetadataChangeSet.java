// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): the
// metadata of a folder to make.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
    private final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static final class Builder {
        private String title;

        /** Sets the title. */
        public Builder d(String title) {
            this.title = title;
            return this;
        }

        /** Builds the change set. */
        public MetadataChangeSet a() {
            return new MetadataChangeSet(title);
        }
    }
}
