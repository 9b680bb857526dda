package com.gartatra.devs.duplicatephotoremover.activity;

import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.external;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.grantStorage;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.nextStartedPastPermissionPrompts;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.scanToResults;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.startScannedHome;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.waitFor;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.write;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.writeScanFixture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gartatra.devs.duplicatephotoremover.AppTestSupport;
import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.helpers.AppConstants;
import com.gartatra.devs.duplicatephotoremover.managers.DuplicateFilesResultsManager;
import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/** The dashboard: permission and storage scan, rate prompt, rows, tiles, stop, back, banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String PACKAGE = "com.gartatra.devs.duplicatephotoremover";

    private HomeActivity answerPermissionRequest(int grant) throws Exception {
        writeScanFixture();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.READ_EXTERNAL_STORAGE));
        if (grant == PackageManager.PERMISSION_GRANTED) {
            grantStorage();
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
        return home;
    }

    @Test
    public void grantedPermissionShowsSearchingThenScansStorageAndEnablesTiles() throws Exception {
        HomeActivity home = answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        View overlay = home.findViewById(R.id.relativeSearch);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(home.findViewById(R.id.images).isClickable());

        waitFor(() -> overlay.getVisibility() == View.GONE);
        assertTrue(home.findViewById(R.id.images).isClickable());
        assertTrue(home.findViewById(R.id.linearRate).isClickable());
        assertEquals(2, home.getDuplicates("jpg").get(5000L).size());
    }

    @Test
    public void deniedForGoodShowsAlertWhoseOkOpensAppSettings() throws Exception {
        HomeActivity home = answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(View.GONE, home.findViewById(R.id.relativeSearch).getVisibility());

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStartedPastPermissionPrompts(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());
        assertFalse(alert.isShowing());
    }

    @Test
    public void rateDialogShowsOnTheTenthOpenAndRateOpensTheStore() {
        FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, 10);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(11, FastSave.getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0));

        rate.findViewById(R.id.txtRate).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void openingsBeforeTheTenthOnlyCountAndCancelClosesThePrompt() {
        FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, 9);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, FastSave.getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.txtCancel).performClick();
        assertFalse(rate.isShowing());
        assertNull(nextStartedPastPermissionPrompts(home));
    }

    @Test
    public void dashboardRowsStartRateShareMoreAndContactIntents() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent[] started = new Intent[4];
        int[] rows = {R.id.linearRate, R.id.linearShare, R.id.linearMore, R.id.linearContactUs};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            started[i] = nextStartedPastPermissionPrompts(home);
        }
        assertEquals("market://details?id=" + PACKAGE, started[0].getDataString());
        assertEquals(Intent.ACTION_SEND, started[1].getAction());
        assertEquals("text/plain", started[1].getType());
        assertEquals(home.getString(R.string.app_share_description)
                        + "\n \n https://play.google.com/store/apps/details?id=" + PACKAGE,
                started[1].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertTrue(started[2].getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
        Intent mail = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void scanGroupsSameSizeFilesAndComparesTheirContent() throws Exception {
        HomeActivity home = startScannedHome();
        HashMap<Long, ArrayList<File>> jpg = home.getDuplicates("jpg");
        assertEquals(1, jpg.size());
        // c.jpg has a1's size and differs only in its last byte: not a duplicate.
        assertEquals(new HashSet<>(Arrays.asList(external("a1.jpg"), external("DCIM/a2.jpg"))), new HashSet<>(jpg.get(5000L)));
        HashMap<Long, ArrayList<File>> png = home.getDuplicates("png");
        // e1/e2 share a size under 3000 bytes but differ in one middle byte.
        assertEquals(1, png.size());
        assertEquals(new HashSet<>(Arrays.asList(external("b1.png"), external("Pictures/b2.png"))), new HashSet<>(png.get(1200L)));
        assertTrue(home.getDuplicates("jpeg").isEmpty());
        assertNull(home.getDuplicates("mp4"));
    }

    @Test
    public void imagesTileScansOnPageOneThenOpensResultsOnImagesAndReturnsToDashboard() throws Exception {
        HomeActivity home = startScannedHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        home.findViewById(R.id.images).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(home.getString(R.string.scanning_files), ((TextView) home.findViewById(R.id.toolbarText)).getText().toString());

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultActivityNew.class.getName(), results.getComponent().getClassName());
        assertEquals(Arrays.asList(3), results.getIntegerArrayListExtra(home.getString(R.string.selectedItems)));
        DuplicateResults found = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        assertEquals(2, found.getJpg().get(5000L).size());
        assertEquals(2, found.getPng().get(1200L).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void allFilesTileScansEveryCategoryAndOpensTheFirstTab() throws Exception {
        HomeActivity home = startScannedHome();
        Intent results = scanToResults(home, R.id.allfiles);
        assertEquals(Arrays.asList(0, 1, 2, 3), results.getIntegerArrayListExtra(home.getString(R.string.selectedItems)));
    }

    @Test
    public void stopButtonStopsTheScanAndReturnsToTheDashboard() throws Exception {
        HomeActivity home = startScannedHome();
        // Many same-size copies keep the workers comparing while Stop is pressed.
        byte[] copy = AppTestSupport.randomBytes(8000, 9);
        for (int i = 0; i < 80; i++) {
            write("many/" + i + ".jpg", copy);
        }
        home.collectRequiredData();
        waitFor(() -> home.findViewById(R.id.relativeSearch).getVisibility() == View.GONE);
        ViewPager pager = home.findViewById(R.id.viewpager);
        home.findViewById(R.id.images).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());

        home.findViewById(R.id.stopbtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());
        // The workers end on their own; the results screen never opens.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backOnScanningPageReturnsToDashboardAndBackOnDashboardFinishes() throws Exception {
        HomeActivity home = startScannedHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        home.findViewById(R.id.images).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
        pressBack(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(home.isFinishing());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());

        pressBack(home);
        assertTrue(home.isFinishing());
    }

    private static void pressBack(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bannerFallsBackFromFacebookToAdmobAndHidesWhenBothFail() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View admob = home.findViewById(R.id.adView);
        LinearLayout container = home.findViewById(R.id.banner_container);

        home.fbAdmobAdsUtils.showBannerFb();
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        for (int i = 0; i < 10 && admob.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, admob.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, admob.getVisibility());
    }
}
