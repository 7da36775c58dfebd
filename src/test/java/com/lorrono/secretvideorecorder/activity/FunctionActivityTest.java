/*
 * Launches the app from its launcher intent with every permission denied and checks the first
 * screen: the toolbar title, the record fragment in the support manager and the folder fragment in
 * the framework manager, an empty video list, a request for the three permissions in order, and
 * the settings item opening SettingsActivity.
 */
package com.lorrono.secretvideorecorder.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorrono.secretvideorecorder.Host;
import com.lorrono.secretvideorecorder.fragments.FolderFragment;
import com.lorrono.secretvideorecorder.fragments.InstantRecordFragment;
import com.mediacoding.background.videorecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void theLauncherOpensTheRecordPanelAboveTheListUnderTheToolbar() {
        // Denying all three undoes the grants made in Host.setUp, so launching has to ask for
        // them.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FunctionActivity activity = Host.launch().get();

        assertEquals(activity.getString(R.string.folder), activity.getToolbar().getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.record_container)
                instanceof InstantRecordFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.folder_container) instanceof FolderFragment);
        assertNotNull(activity.findViewById(R.id.record_img));
        // Host.setUp rebuilt the media store empty, so the list has no rows.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        // The request must name the permissions in exactly this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // True means the menu handled the item; the started intent is then read from the
        // activity's shadow.
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(R.id.action_settings, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
