/*
 * Robolectric tests of the dashboard activity, each built through setup() and then driven by
 * simulated permission answers, clicks, back-key events and steps of the main looper. Test files
 * come from AppTestSupport on the emulated external storage. The storage scan runs on background
 * threads, so tests use waitFor, which keeps the main looper running until the search overlay
 * hides or a started intent appears. Some state lives outside the activity and carries across: the
 * FastSave open count, the latest dialog that the shadows record, and the results singleton that a
 * tile scan fills. Started intents are read from the shadow's queue. Where no storage was granted,
 * permission-request intents that the activity fired come first and are skipped.
 */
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The dashboard: permission and storage scan, rate prompt, rows, tiles, stop, back, banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The application id that the settings, store and share URIs are expected to carry.
     */
    private static final String PACKAGE = "com.gartatra.devs.duplicatephotoremover";

    /**
     * Set by answerPermissionRequest, so that a test can later check that no newer permission
     * request replaced it.
     */
    private ShadowActivity.PermissionsRequest answered;

    /**
     * Writes the scan files, opens the dashboard and answers the storage request it made on start
     * with the given result. For a grant, the shadow permissions are granted before the answer is
     * delivered, so that a permission check made while handling the answer agrees with it.
     */
    private HomeActivity answerPermissionRequest(int grant) throws Exception {
        writeScanFixture();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        answered = shadowOf(home).getLastRequestedPermission();
        // The request made on start must cover at least read access to external storage.
        assertTrue(Arrays.asList(answered.requestedPermissions).contains(android.Manifest.permission.READ_EXTERNAL_STORAGE));
        if (grant == PackageManager.PERMISSION_GRANTED) {
            grantStorage();
        }
        answer(home, answered, grant);
        return home;
    }

    @Test
    public void grantedPermissionShowsSearchingThenScansStorageAndEnablesTiles() throws Exception {
        // The grant should show the search overlay at once and start the background scan.
        HomeActivity home = answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        View overlay = home.findViewById(R.id.relativeSearch);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tiles stay unclickable while the scan runs.
        assertFalse(home.findViewById(R.id.images).isClickable());

        waitFor(() -> overlay.getVisibility() == View.GONE);
        assertTrue(home.findViewById(R.id.images).isClickable());
        assertTrue(home.findViewById(R.id.linearRate).isClickable());
        // The only jpg group is a1.jpg with DCIM/a2.jpg, because c.jpg differs in its last byte.
        assertEquals(2, home.getDuplicates("jpg").values().iterator().next().size());
    }

    @Test
    public void deniedForGoodShowsAlertWhoseOkOpensAppSettings() throws Exception {
        // No rationale flag is set, so the shadow reports that the prompt may not show again, and
        // the denial counts as final: there is no overlay and no scan.
        HomeActivity home = answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(View.GONE, home.findViewById(R.id.relativeSearch).getVisibility());

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The idle runs whatever the click posted to the main thread before the started intent is
        // read.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is asked again: the system would deny a new request at once.
        assertSame(answered, shadowOf(home).getLastRequestedPermission());
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The "package:" data points the settings screen at this app's own details page.
        assertEquals("package:" + PACKAGE, settings.getDataString());
        assertFalse(alert.isShowing());
    }

    /** Answers a permission prompt the way the system does, which ends that request first. */
    private static void answer(HomeActivity home, ShadowActivity.PermissionsRequest request, int result) {
        // One result per requested permission. The two entries fit a request for the two storage
        // permissions, both given the same answer.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Activity's hidden dispatch method is called by reflection so that the answer reaches
        // onRequestPermissionsResult along the framework's own path, not by calling the callback
        // directly.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void deniedWhileThePromptMayShowAgainAsksAgainAndThatGrantStartsTheScan() throws Exception {
        writeScanFixture();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // Each requested permission is marked as one whose prompt may still show, so the denial
        // that follows is not final.
        for (String permission : first.requestedPermissions) {
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answer(home, first, PackageManager.PERMISSION_DENIED);
        // No alert appears, because the activity asks again instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        // A different request object proves that a new prompt was issued.
        assertNotSame(first, again);

        grantStorage();
        // The second answer is a grant, which must start the same scan as a first-time grant.
        answer(home, again, PackageManager.PERMISSION_GRANTED);
        View overlay = home.findViewById(R.id.relativeSearch);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> overlay.getVisibility() == View.GONE);
    }

    @Test
    public void oneDeniedWhileThePromptMayShowAgainAndOneForGoodShowsAlertWithoutScan() throws Exception {
        // No scan files are written here, and none are needed, since the scan must not start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only the first permission may be asked again. The second is denied for good, and that
        // outweighs the first, so the alert is shown.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        answer(home, request, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.relativeSearch).getVisibility());
        // Even without a scan the tiles are left clickable.
        assertTrue(home.findViewById(R.id.images).isClickable());
    }

    @Test
    public void rateDialogShowsOnTheTenthOpenAndRateOpensTheStore() {
        // A stored count of 10 makes this opening the one that shows the rate dialog.
        FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, 10);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Every opening adds one to the stored count, here from 10 to 11.
        assertEquals(11, FastSave.getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0));

        // Rate opens the store app URI and closes the dialog.
        rate.findViewById(R.id.txtRate).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStoreWebPage() {
        FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, 10);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String web = "https://play.google.com/store/apps/details?id=" + PACKAGE;
        // Only the web store URL gets a resolvable handler, so the market URI has none.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws. That forces
        // the activity onto its web fallback.
        shadowOf(home.getApplication()).checkActivities(true);

        ShadowDialog.getLatestDialog().findViewById(R.id.txtRate).performClick();
        // Permission prompts from startup are skipped to reach the store intent.
        assertEquals(web, nextStartedPastPermissionPrompts(home).getDataString());
        // The dashboard's rate row takes the same fallback to the web page.
        home.findViewById(R.id.linearRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checking is switched off once both clicks have run; the recorded intent is still read
        // afterwards.
        shadowOf(home.getApplication()).checkActivities(false);
        assertEquals(web, nextStartedPastPermissionPrompts(home).getDataString());
    }

    @Test
    public void openingsBeforeTheTenthOnlyCountAndCancelClosesThePrompt() {
        // At 9 this opening only raises the count to 10 and shows no dialog.
        FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, 9);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, FastSave.getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0));

        // The second opening reads 10, so it shows the prompt.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.txtCancel).performClick();
        assertFalse(rate.isShowing());
        // Cancel starts nothing beyond the permission prompts.
        assertNull(nextStartedPastPermissionPrompts(home));
    }

    @Test
    public void dashboardRowsStartRateShareMoreAndContactIntents() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row is clicked in turn, and its intent is read before the next click, so that
        // started[i] belongs to rows[i].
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
        // The share text is the app description, then a blank line, then the store URL.
        assertEquals(home.getString(R.string.app_share_description)
                        + "\n \n https://play.google.com/store/apps/details?id=" + PACKAGE,
                started[1].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertTrue(started[2].getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        // Contact wraps a mailto SENDTO intent in a chooser, so the mail intent is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
        Intent mail = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void scanGroupsSameSizeFilesAndComparesTheirContent() throws Exception {
        // These files are written before startScannedHome adds the scan fixture, so its first scan
        // sees both sets.
        AppTestSupport.writeLookAlikes();
        HomeActivity home = startScannedHome();
        HashMap<Long, ArrayList<File>> jpg = home.getDuplicates("jpg");
        // c.jpg has a1's size and differs only in its last byte: not a duplicate.
        assertEquals(groups(Arrays.asList(external("a1.jpg"), external("DCIM/a2.jpg"))), groups(jpg.values()));
        HashMap<Long, ArrayList<File>> png = home.getDuplicates("png");
        // e1/e2 share a size under 3000 bytes but differ in one middle byte.
        assertEquals(groups(Arrays.asList(external("b1.png"), external("Pictures/b2.png"))), groups(png.values()));
        // No mp4 file exists, and the result for that type is null, not an empty map.
        assertNull(home.getDuplicates("mp4"));
        // Two pairs of one size stay two groups; the look-alikes and s.jpeg join none.
        assertEquals(groups(Arrays.asList(external("p1.jpeg"), external("DCIM/p2.jpeg")),
                Arrays.asList(external("q1.jpeg"), external("DCIM/q2.jpeg"))), groups(home.getDuplicates("jpeg").values()));
    }

    /**
     * Turns lists into a set of file sets, so that comparisons ignore the order of groups and of
     * files within each group.
     */
    @SafeVarargs
    private static HashSet<HashSet<File>> groups(List<File>... lists) {
        return groups(Arrays.asList(lists));
    }

    /**
     * Lists with the same files collapse into one set, so duplicate groups would not be counted
     * twice.
     */
    private static HashSet<HashSet<File>> groups(Collection<? extends List<File>> lists) {
        HashSet<HashSet<File>> groups = new HashSet<>();
        for (List<File> list : lists) {
            groups.add(new HashSet<>(list));
        }
        return groups;
    }

    @Test
    public void imagesTileScansOnPageOneThenOpensResultsOnImagesAndReturnsToDashboard() throws Exception {
        HomeActivity home = startScannedHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        home.findViewById(R.id.images).performClick();
        // The 500 ms let the pager switch to the scanning page before the background work ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(home.getString(R.string.scanning_files), ((TextView) home.findViewById(R.id.toolbarText)).getText().toString());

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultActivityNew.class.getName(), results.getComponent().getClassName());
        // The images tile sends the single category index 3.
        assertEquals(Arrays.asList(3), results.getIntegerArrayListExtra(home.getString(R.string.selectedItems)));
        DuplicateResults found = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        // The images scan fills the results singleton with both the jpg pair and the png pair.
        assertEquals(2, found.getJpg().values().iterator().next().size());
        assertEquals(2, found.getPng().values().iterator().next().size());
        // After results open, the pager returns to the dashboard page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void allFilesTileScansEveryCategoryAndOpensTheFirstTab() throws Exception {
        HomeActivity home = startScannedHome();
        Intent results = scanToResults(home, R.id.allfiles);
        // The all-files tile sends every category index, from 0 to 3.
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
        // A fresh dashboard scan is started so that the 80 new copies are found; the wait lets it
        // finish before the tile is tapped.
        home.collectRequiredData();
        waitFor(() -> home.findViewById(R.id.relativeSearch).getVisibility() == View.GONE);
        ViewPager pager = home.findViewById(R.id.viewpager);
        home.findViewById(R.id.images).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());

        // Stop brings the pager back to page 0 at once.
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
        // Back on the scanning page only returns the pager to the dashboard; the activity keeps
        // running.
        pressBack(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(home.isFinishing());
        // The scan started by the tile still completes and opens the results screen after back was
        // pressed.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());

        pressBack(home);
        assertTrue(home.isFinishing());
    }

    private static void pressBack(HomeActivity home) {
        // Both down and up are sent, because Activity tracks back from the down event and acts on
        // the up.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bannerFallsBackFromFacebookToAdmobAndHidesWhenBothFail() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View admob = home.findViewById(R.id.adView);
        LinearLayout container = home.findViewById(R.id.banner_container);

        // Showing the banner first puts a Facebook AdView as the container's first child.
        home.fbAdmobAdsUtils.showBannerFb();
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        // Tasks run one by one, at most 10, until the Facebook failure has made the AdMob view
        // visible. That is checked before a full idle can run the AdMob failure.
        for (int i = 0; i < 10 && admob.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, admob.getVisibility());
        // Running the rest of the queue lets AdMob fail too, which hides its view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, admob.getVisibility());
    }
}
