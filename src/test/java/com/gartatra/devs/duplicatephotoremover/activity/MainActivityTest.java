/*
 * Drives the scan from MainActivity under Robolectric: a tap on the Images tile either starts
 * ScanningActivity behind a loading dialog or first asks for storage permission. Each test builds
 * the next screen from the intent the previous one started, so the flow runs main, then scanning,
 * then results. The startedBy helper polls until that intent appears. The first test checks the
 * grouped list and its footer, and the second checks that granting the requested permission
 * resumes the scan.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.grantStorage;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.waitFor;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.writeScanFixture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartatra.devs.duplicatephotoremover.AppTestSupport;
import com.gartatra.devs.duplicatephotoremover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The second home screen: its Images tile scans storage and the results screen lists the duplicates. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Polls until the helper reports an activity started past any permission prompts, then returns
     * its intent. The one-element array lets the lambda hand the value back, since a lambda cannot
     * assign a local variable.
     */
    private static Intent startedBy(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = AppTestSupport.nextStartedPastPermissionPrompts(activity)) != null);
        return started[0];
    }

    @Test
    public void imagesTileScansAndTheResultsScreenListsTheDuplicateGroups() throws Exception {
        grantStorage();
        writeScanFixture();
        AppTestSupport.writeLookAlikes();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.images).performClick();
        // The loading dialog must be up right after the tap and gone by the time ScanningActivity
        // has been started.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        Intent scanning = startedBy(main);
        assertEquals(ScanningActivity.class.getName(), scanning.getComponent().getClassName());
        assertFalse(loading.isShowing());
        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class, scanning).setup().get();
        Intent resultsIntent = startedBy(scan);
        assertEquals(ResultActivityNew.class.getName(), resultsIntent.getComponent().getClassName());

        ResultActivityNew results = Robolectric.buildActivity(ResultActivityNew.class, resultsIntent).setup().get();
        ViewPager pager = results.findViewById(R.id.viewpager);
        // The list checked here sits on the first page of the pager.
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerView);
        // Four groups (the jpg pair, the png pair and the two jpeg pairs of one size), each a
        // header and two rows; the look-alikes join none.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("(4 File(s), 13.87 KB size)",
                ((TextView) pager.getChildAt(0).findViewById(R.id.fileCountAndSize)).getText().toString());
    }

    @Test
    public void grantingThePermissionThatTheImagesTileAskedForStartsTheScan() throws Exception {
        writeScanFixture();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.images).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request code is read back so the same code can be fed into
        // onRequestPermissionsResult below. The activity must match that code for the scan to
        // start.
        assertEquals(1111, request.requestCode);

        grantStorage();
        // Both result entries report a grant. Storage is also granted in the shadow beforehand, so
        // any later permission check the activity makes passes too.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent scanning = startedBy(main);
        assertEquals(ScanningActivity.class.getName(), scanning.getComponent().getClassName());
    }
}
