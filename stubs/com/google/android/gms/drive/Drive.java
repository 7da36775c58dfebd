// Stand-in for Google Drive (a sign-in service, not rebuilt; not served by any registry): the
// entry points. The stand-in keeps Drive's folders and files as directories and files under the
// app's files dir, in drive/.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api("drive");
    /** Access to files the app opens or makes. */
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    /** Access to the app's folder. */
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appfolder");
    public static final DriveApi DriveApi = new DriveApi();
}
