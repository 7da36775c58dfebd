/*
 * Lists the recorded video folders and lets the user sort, select, rename, delete and upload them
 * to Google Drive. Each onStart runs a fresh FolderListLoader for the current sortMode, and
 * onLoadFinished puts the result into the RecyclerView through a new ThumbnailAdapter that the
 * menu actions then work on. Sync and logout share one lazily built GoogleApiClient: pendingAction
 * is set before each connect, and onConnected then either opens a Drive folder picker or clears
 * the account. The picked folder is fetched, with a root folder named APP_NAME created if the
 * fetch fails, then new contents are requested and UploadTask is started. A stored lock pattern
 * gates the screen on a fresh view.
 */
package com.lorrono.secretvideorecorder.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.drive.DriveService;
import com.lorrono.secretvideorecorder.drive.UploadTask;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.lorrono.secretvideorecorder.util.BannerAdView;
import com.lorrono.secretvideorecorder.util.InterstitialAdHelper;
import com.lorrono.secretvideorecorder.videolist.FolderItem;
import com.lorrono.secretvideorecorder.videolist.FolderListLoader;
import com.lorrono.secretvideorecorder.videolist.ThumbnailAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.mediacoding.background.videorecorder.R;
import com.tonicartos.superslim.LayoutManager;

import haibison.android.lockpattern.LockPatternActivity;

import java.util.List;

public class FolderFragment extends Fragment implements FunctionActivity.ToolbarProvider,
        FolderListLoader.LoadCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        Runnable {

    /**
     * Title given to the Drive folder that driveIdCallback creates when the picked folder can't be
     * fetched, and appended to both folder-creation toasts.
     */
    public static final String APP_NAME = "Secret Video Recorder";

    /**
     * Request codes that onActivityResult uses to tell its three results apart; the picker code is
     * passed to the activity's startIntentSenderForResult in pickDriveFolder.
     */
    private final static int REQUEST_CODE_LOCK = 2;
    public static final int REQUEST_CODE_RESOLUTION = 199;
    public static final int REQUEST_CODE_DRIVE_PICKER = 198;

    /**
     * Values of pendingAction; onConnected goes down the folder-picker path only for MODE_SYNC,
     * and any other value clears the default account.
     */
    public static final int MODE_SYNC = 1;
    public static final int MODE_LOGOUT = 2;

    /**
     * Values of sortMode; only SORT_BY_DATE makes loadFolderList pass true to FolderListLoader.
     */
    public static final int SORT_BY_CATEGORY = 0;
    public static final int SORT_BY_DATE = 1;

    /**
     * Built only by the sync menu action, and dismissed by whichever of onConnected,
     * onConnectionSuspended or onConnectionFailed fires; null if no sync has run yet.
     */
    MaterialDialog progressDialog;
    /**
     * Null until the first sync or logout; connectApiClient builds it once and reuses it, and
     * onPause disconnects it without dropping it.
     */
    private GoogleApiClient apiClient;

    public static final String TAG = FolderFragment.class.getSimpleName();
    /**
     * Assigned and loaded only on the calls where maybeShowAd's counter is a multiple of 5;
     * otherwise it stays null.
     */
    InterstitialAdHelper interstitialAd = null;

    RecyclerView recyclerView;
    /**
     * Created lazily by scheduleAdLoad; it posts this fragment itself as the Runnable, so onStop
     * can remove exactly that callback.
     */
    Handler handler;
    /**
     * Set in onCreateOptionsMenu and null before the menu exists; onLoadFinished null-checks
     * selectAllItem for that reason.
     */
    MenuItem sortByCategoryItem, sortByDateItem, selectAllItem;
    private ProgressBarCircularIndeterminate progressBar;
    /**
     * Written by driveIdCallback or folderCallback before they request new contents, and read by
     * fileCallback, so that order has to hold for the upload to get a folder.
     */
    private DriveId folderId = null;
    /**
     * Starts at MODE_SYNC. connectForSync and connectForLogout overwrite it before each connect.
     */
    private int pendingAction = MODE_SYNC;

    /**
     * onCreateOptionsMenu marks this mode's item as checked; the retained fragment keeps it.
     */
    private int sortMode = SORT_BY_DATE;
    /**
     * Mirrors the Select all toggle; flipped after each toggle and reset to false on every load
     * because the new adapter starts with nothing selected.
     */
    private boolean allSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setHasOptionsMenu(true);
        // Retaining the instance keeps sortMode, apiClient and the other fields when the activity
        // is re-created, which is what onCreateOptionsMenu depends on to restore the check icon.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach activity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.folder_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // getView() returns the same view that onCreateView just inflated, so the progress bar is
        // bound before anything can hide it.
        bindProgressBar(getView());

        // Only a fresh creation with no saved state asks for the pattern, so restoring the
        // fragment doesn't prompt again.
        if (savedInstanceState == null) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // An empty string, which is also the default when the key is missing, means no lock is
            // set.
            String charCode = prefs.getString("code_char", "");
            if (!TextUtils.isEmpty(charCode)) {
                // lock app
                Log.d(TAG, "charCode is not empty, verify user");
                // The comparator's result comes back to onActivityResult with REQUEST_CODE_LOCK.
                LockPatternActivity.IntentBuilder.newPatternComparator(getActivity(),
                        charCode.toCharArray()).startForResult(this, REQUEST_CODE_LOCK);
            }
        }
        maybeShowAd();
    }

    /**
     * Counts views of this screen in "show_admob_folder", which defaults to 1. The first call
     * reads 1, which is not a multiple of 5, and stores 2, so the interstitial loads on the fifth,
     * tenth and later calls. The stored value is incremented on every call whether or not an ad
     * loads.
     */
    private void maybeShowAd() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int folderAd = prefs.getInt("show_admob_folder", 1);
        if (folderAd % 5 == 0) {
            interstitialAd = new InterstitialAdHelper(getActivity(), true);
            interstitialAd.loadAd();
        }
        folderAd++;
        prefs.edit().putInt("show_admob_folder", folderAd).apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The recycler view has to be set up before loadFolderList, because onLoadFinished sets
        // the adapter on it. A new load runs on every start with the retained sortMode.
        setupToolbar();
        scheduleAdLoad();
        setupRecyclerView();
        loadFolderList(sortMode);
    }

    private void bindProgressBar(View containerView) {
        progressBar = (ProgressBarCircularIndeterminate) containerView.findViewById(R.id.progress_bar);
    }

    /**
     * Posts the banner load one second after start; onStop removes the pending post so run does
     * not fire after the fragment has stopped.
     */
    private void scheduleAdLoad() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(this, 1000);
    }

    /**
     * Runnable entry point posted by scheduleAdLoad; it loads the banner into the adView of the
     * current view.
     */
    @Override
    public void run() {
        new BannerAdView(getActivity(), getView().findViewById(R.id.adView)).loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user resolves a connection error, the same client is connected again, so the
        // pending sync or logout goes on through onConnected.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == Activity.RESULT_OK) {
            // we were not connected previously, connect as soon as we have resolved the connection
            if (apiClient != null) {
                apiClient.connect();
            }
        } else if (requestCode == REQUEST_CODE_DRIVE_PICKER && resultCode == Activity.RESULT_OK) {
            // The picker returns a DriveId; it is fetched again by its resource id, and
            // driveIdCallback decides from the status whether to create a folder instead.
            DriveId picked = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
            Drive.DriveApi.fetchDriveId(getApiClient(), picked.getResourceId()).setResultCallback(driveIdCallback);

        } else if (requestCode == REQUEST_CODE_LOCK) {
            View view = getView();
            if (resultCode == Activity.RESULT_OK) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }

            } else {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                getActivity().finish();
            }
        }
    }

    /**
     * Skipped when there is no view yet; it uses the superslim LayoutManager with fixed size, and
     * the adapter is only set later by onLoadFinished.
     */
    private void setupRecyclerView() {
        View containerView = getView();

        if (containerView != null) {
            recyclerView = (RecyclerView) containerView.findViewById(R.id.recycle_view);
            LayoutManager layoutManager = new LayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * The parameter shadows the field; callers set the field after the call returns. Each call
     * makes a new loader, and its result arrives in onLoadFinished.
     */
    private void loadFolderList(int sortMode) {
        FolderListLoader folderListLoader;
        if (sortMode == SORT_BY_DATE) {
            folderListLoader = new FolderListLoader(getActivity(), true);

        } else {
            folderListLoader = new FolderListLoader(getActivity(), false);

        }
        folderListLoader.setLoadCallback(this);
        folderListLoader.execute();
    }

    @Override
    public void onLoadFinished(List<FolderItem> list) {
        Log.d(TAG, "onLoadFinish");
        // A new adapter replaces the old one on every load, so earlier selections are dropped,
        // and Select all starts again.
        ThumbnailAdapter adapter = new ThumbnailAdapter(list, getActivity());
        allSelected = false;
        if (selectAllItem != null) {
            selectAllItem.setTitle(getString(R.string.select_all));
        }
        recyclerView.setAdapter(adapter);
        // Nothing in this class makes the progress bar visible again, so later reloads happen
        // without it.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_folder, menu);
        // The check icon, not the checkable state, marks the active sort: sortMode's item, also
        // when a retained fragment's menu is made again.
        menu.setGroupCheckable(R.id.group_sort, false, true);
        sortByCategoryItem = menu.findItem(R.id.sort_by_category);
        sortByDateItem = menu.findItem(R.id.sort_by_date);
        selectAllItem = menu.findItem(R.id.action_select_all);
        sortByDateItem.setChecked(sortMode == SORT_BY_DATE);
        sortByCategoryItem.setChecked(sortMode == SORT_BY_CATEGORY);
        sortByDateItem.setIcon(sortMode == SORT_BY_DATE ? R.drawable.check_icon : 0);
        sortByCategoryItem.setIcon(sortMode == SORT_BY_CATEGORY ? R.drawable.check_icon : 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load finishes there is no adapter, so every item, including sync and
        // logout, returns false and is left unhandled here.
        final ThumbnailAdapter adapter = (ThumbnailAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            switch (item.getItemId()) {
                case R.id.action_sync:
                    // The connect call runs asynchronously, so the dialog built just after it is
                    // already showing when a connection callback dismisses it.
                    connectForSync();
                    MaterialDialog.Builder progressDialogBuilder = new MaterialDialog.Builder(getActivity());
                    progressDialogBuilder.progress(true, 0);
                    progressDialogBuilder.title("Please wait");
                    progressDialog = progressDialogBuilder.build();
                    progressDialog.show();

                    break;
                case R.id.action_logout:
                    // Logs out through DriveService first, then connects with MODE_LOGOUT so
                    // onConnected clears the default account on the Google client too.
                    DriveService.logout(getActivity());
                    connectForLogout();
                    break;
                case R.id.action_select_all:
                    // The title shows the next action: after a select-all it reads Deselect all,
                    // and allSelected is flipped only after the adapter call.
                    if (!allSelected) {
                        System.out.println("Change to select all");
                        selectAllItem.setTitle(getString(R.string.deselect_all));
                        adapter.selectAll();


                    } else {
                        adapter.deselectAll();
                        System.out.println("Change to deselect all");
                        selectAllItem.setTitle(getString(R.string.select_all));


                    }
                    allSelected = !allSelected;
                    break;
                case R.id.action_rename:
                    adapter.renameSelected();
                    break;
                // Example: tapping Cancel only closes the dialog; the selected items are deleted
                // only when OK is pressed.
                case R.id.action_delete:
                    // deleteSelected runs only from the dialog callback. The dialog is built with
                    // cancelable(false).
                    new MaterialDialog.Builder(getActivity())
                            .title(getString(R.string.confirm))
                            .content(R.string.dialog_07)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    adapter.deleteSelected();

                                }
                            })
                            .show();

                    break;
                // Moves the check icon to this item and clears the other one; the list is reloaded
                // only when the mode really changes, so choosing the active sort again does not
                // reload.
                case R.id.sort_by_category:
                    item.setIcon(R.drawable.check_icon);
                    item.setChecked(true);
                    sortByDateItem.setChecked(false);
                    sortByDateItem.setIcon(null);
                    if (sortMode != SORT_BY_CATEGORY) {
                        loadFolderList(SORT_BY_CATEGORY);
                        sortMode = SORT_BY_CATEGORY;
                    }
                    break;
                // Same as the category case, mirrored; it then runs on into the empty default
                // case.
                case R.id.sort_by_date:
                    item.setIcon(R.drawable.check_icon);
                    item.setChecked(true);
                    sortByCategoryItem.setChecked(false);
                    sortByCategoryItem.setIcon(null);
                    if (sortMode != SORT_BY_DATE) {
                        loadFolderList(SORT_BY_DATE);
                        sortMode = SORT_BY_DATE;
                    }

                    default:
                        break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setupToolbar() {
        // Any exception, such as a host that is not a FunctionActivity, is printed and the toolbar
        // is left unchanged.
        try {
            FunctionActivity activity = (FunctionActivity) getActivity();
            Toolbar toolbar = activity.getToolbar();
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.folder_icon);
            }
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // the progress dialog only exists when a sync was started
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        pickDriveFolder();
    }

    private void pickDriveFolder() {
        // The picker only offers items of the Drive folder MIME type, so the result is a folder
        // that the upload can target.
        if (pendingAction == MODE_SYNC) {
            try {
                IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder().setMimeType(
                        new String[]{
                                "application/vnd.google-apps.folder"
                        }
                ).build(getApiClient());
                // Started through the host activity with REQUEST_CODE_DRIVE_PICKER, so this
                // fragment's onActivityResult only gets the result if the activity passes it on.
                getActivity().startIntentSenderForResult(intentSender, REQUEST_CODE_DRIVE_PICKER, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.w(TAG, "Unable to send intent", e);
            }
        } else {
            // For logout, the default account is cleared and the client reconnects, then it is
            // disconnected right away.
            apiClient.clearDefaultAccountAndReconnect();
            apiClient.disconnect();
        }
    }

    private void connectForLogout() {
        pendingAction = MODE_LOGOUT;
        connectApiClient();
    }

    private void connectForSync() {
        pendingAction = MODE_SYNC;
        connectApiClient();
    }

    /**
     * The client gets the Drive API with file and app-folder scopes; connect is called on every
     * request, whether the client is new or reused.
     */
    private void connectApiClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        apiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Called whenever the API client fails to connect.
        if (!result.hasResolution()) {
            // Show the localized error dialog
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), result.getErrorCode(), 0).show();
            return;
        }
        try {
            // On success of this resolution, onActivityResult with REQUEST_CODE_RESOLUTION
            // reconnects the client.
            result.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLUTION);
            Log.i(TAG, "GoogleApiClient connection failed: REQUEST_CODE_RESOLUTION" + result.toString());
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Exception while starting resolution activity", e);
        }
    }

    /**
     * Handles the fetch of the picked folder. On failure it creates a folder titled APP_NAME in
     * the Drive root and goes on in folderCallback. On success it stores folderId and goes
     * straight to requesting contents.
     */
    final private ResultCallback<DriveApi.DriveIdResult> driveIdCallback =
            new ResultCallback<DriveApi.DriveIdResult>() {
                @Override
                public void onResult(DriveApi.DriveIdResult driveIdResult) {
                    if (!driveIdResult.getStatus().isSuccess()) {
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(APP_NAME)
                                .build();

                        Drive.DriveApi.getRootFolder(getApiClient()).createFolder(getApiClient(), changeSet).setResultCallback(folderCallback);
                    } else {

                        folderId = driveIdResult.getDriveId();
                        Drive.DriveApi.newDriveContents(getApiClient()).setResultCallback(fileCallback);
                    }


                }
            };

    /**
     * Shows a toast with the error or success text followed by APP_NAME. Only on success does it
     * store the new folder's id and request contents, the same next step as a successful fetch.
     */
    final ResultCallback<DriveFolder.DriveFolderResult> folderCallback =
            new ResultCallback<DriveFolder.DriveFolderResult>() {
                @Override
                public void onResult(DriveFolder.DriveFolderResult driveFolderResult) {
                    if (!driveFolderResult.getStatus().isSuccess()) {
                        String message = String.format("%s %s",
                                getActivity().getString(R.string.gdrive_folder_error_creation),
                                APP_NAME
                        );
                        AppUtils.showToast(getActivity(), message);

                    } else {
                        String message = String.format("%s %s",
                                getActivity().getString(R.string.gdrive_folder_success_creation),
                                APP_NAME
                        );
                        AppUtils.showToast(getActivity(), message);
                        folderId = driveFolderResult.getDriveFolder().getDriveId();
                        Log.d(TAG, "Created a folder: " + folderId);
                        Log.d(TAG, "ResId: " + folderId.getResourceId());
                        Drive.DriveApi.newDriveContents(getApiClient()).setResultCallback(fileCallback);
                    }

                }
            };
    /**
     * The last step of sync. On failure it shows a toast and stops. On success it turns the stored
     * folderId into a DriveFolder and starts UploadTask on it. The contents in the result are not
     * passed on.
     */
    final private ResultCallback<DriveApi.DriveContentsResult> fileCallback =
            new ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(DriveApi.DriveContentsResult driveContentsResult) {

                    if (!driveContentsResult.getStatus().isSuccess()) {
                        String message = String.format("%s",
                                getActivity().getString(R.string.gdrive_error_creation)
                        );
                        AppUtils.showToast(getActivity(), message);
                        return;
                    } else {
                        DriveFolder driveFolder = folderId.asDriveFolder();
                        Log.d(TAG, "resID: " + folderId.getResourceId());

                        new UploadTask(getActivity(), driveFolder).execute();
                    }
                }
            };


    /**
     * Returns null until connectApiClient has run once.
     */
    public GoogleApiClient getApiClient() {
        return apiClient;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        // The client is disconnected every time the fragment pauses and reconnected only by a
        // later sync, logout or resolution result.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onPause();
    }

}
