/*
 * Tests the results screen reached by scanning from HomeActivity, with helpers that keep their
 * state in fields. openResults runs the scan, opens ResultActivityNew and makes the Images page
 * current, and row, footer and file then read from that page. The tests cover opening files
 * through the FileProvider and returning to the dashboard. They also cover the delete flow with
 * its confirm, progress and result dialogs, and deleting a copy on a removable card through a
 * documents provider. The h1000dp qualifier gives a tall screen, so the rows the tests ask for are
 * laid out and have view holders.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.external;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.grantStorage;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.randomBytes;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.scanToResults;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.startScannedHome;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.waitFor;
import static com.gartatra.devs.duplicatephotoremover.AppTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.fragments.DuplicateFilesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The results screen reached through a scan from the dashboard: list, footer, viewer, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ResultActivityNewTest {
    /**
     * The dashboard is kept so a test can pass the results screen's result back to it and watch it
     * scan again.
     */
    private HomeActivity home;
    /**
     * The intent is kept so a second results screen can be built from the same scan.
     */
    private Intent resultsIntent;
    private ResultActivityNew results;
    /**
     * Root view of the current page. row, footer and file all search inside it, so tab must be
     * called before them.
     */
    private View tab;

    private void openResults() throws Exception {
        // FileProvider keeps the storage root of the first test that used it in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        home = startScannedHome();
        resultsIntent = scanToResults(home, R.id.images);
        results = Robolectric.buildActivity(ResultActivityNew.class, resultsIntent).setup().get();
        // Runs queued main-thread work so the pager's fragments exist before tab looks them up.
        // Images is the fourth page, position 3.
        shadowOf(Looper.getMainLooper()).idle();
        tab = tab(3, R.string.images);
    }

    /** The page of the given tab position and category, made current. */
    private View tab(int position, int category) {
        ((ViewPager) results.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Idles after switching pages so the chosen page's fragment is attached and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the page by its fragment's category string rather than by child index. It returns
        // null when nothing matches, and row and footer would then fail.
        for (Fragment fragment : results.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DuplicateFilesFragment
                    && results.getString(category).equals(((DuplicateFilesFragment) fragment).category)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private View row(int position) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String footer() {
        return ((TextView) tab.findViewById(R.id.fileCountAndSize)).getText().toString();
    }

    private File file(View row) {
        // The text of the path view is taken as a full file path.
        return new File(((TextView) row.findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void listsGroupsWithUncheckedFirstRowAndTogglingUpdatesTheFooter() throws Exception {
        openResults();
        assertEquals(3, ((ViewPager) results.findViewById(R.id.viewpager)).getCurrentItem());
        // Six items means two groups, each made of a header and two rows.
        assertEquals(6, ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Group 1", ((TextView) row(0)).getText().toString());
        // The header of the second group also reads Group 1.
        assertEquals("Group 1", ((TextView) row(3)).getText().toString());
        View first = row(1);
        // Either copy of the jpg pair may come first, so the name is matched by pattern.
        assertTrue(((TextView) first.findViewById(R.id.name)).getText().toString().matches("a[12]\\.jpg"));
        assertEquals("4.88 KB", ((TextView) first.findViewById(R.id.size)).getText().toString());
        // The first row of each group is unchecked and kept, and the other rows are checked. The
        // footer sums the checked rows: the 4.88 KB jpg copy plus the 1.17 KB png copy gives 6.05
        // KB. Unchecking row 2 below leaves 1 file of 1.17 KB.
        assertFalse(((CheckBox) first.findViewById(R.id.checked)).isChecked());
        assertTrue(((CheckBox) row(2).findViewById(R.id.checked)).isChecked());
        assertEquals("(2 File(s), 6.05 KB size)", footer());

        row(2).findViewById(R.id.checked).performClick();
        assertEquals("(1 File(s), 1.17 KB size)", footer());
    }

    @Test
    public void tappingAnImageRowOpensItThroughTheFileProvider() throws Exception {
        openResults();
        row(1).performClick();
        // The tap opens a chooser wrapping ACTION_VIEW with a content URI under the app authority
        // and a read grant, so the viewing app can read the file.
        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.gartatra.devs.duplicatephotoremover", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith(file(row(1)).getName()));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void tappingARowInTheAudiosOrVideosTabOpensItThroughTheFileProvider() throws Exception {
        openResults();
        // Each pair holds a tab position and the category string its fragment must carry.
        int[][] tabs = {{1, R.string.audios}, {2, R.string.videos}};
        for (int[] category : tabs) {
            tab = tab(category[0], category[1]);
            row(1).performClick();
            Intent view = shadowOf(results).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content", view.getData().getScheme());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @Test
    public void noDuplicatesShowsTheEmptyView() throws Exception {
        grantStorage();
        // A single file has no copy, so no group forms.
        write("only.jpg", randomBytes(900, 5));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The search overlay hides once the dashboard scan has finished, and the results can only
        // be built after that.
        waitFor(() -> home.findViewById(R.id.relativeSearch).getVisibility() == View.GONE);
        results = Robolectric.buildActivity(ResultActivityNew.class, scanToResults(home, R.id.images)).setup().get();
        View page = ((ViewPager) results.findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noDuplicatesLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.deleteNowLayout).getVisibility());
    }

    @Test
    public void toolbarUpAndBackReturnResultOk() throws Exception {
        openResults();
        Toolbar toolbar = results.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which includes the up navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(results.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());

        // A fresh screen built from the same intent checks the back key on its own, since the
        // first screen is already finishing.
        ResultActivityNew again = Robolectric.buildActivity(ResultActivityNew.class, resultsIntent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    /** Taps Delete Now and OK in the confirm dialog. */
    private void confirmDelete() {
        tab.findViewById(R.id.deleteNow).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.okButton).performClick();
        assertFalse(confirm.isShowing());
    }

    private String removedMessage() {
        // Waits until the latest alert dialog is the result dialog, which is the one holding the
        // freeSpace view; the confirm dialog has none.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.freeSpace) != null);
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.freeSpace)).getText().toString();
    }

    @Test
    public void deleteRemovesCheckedCopiesThenOkReturnsToADashboardThatScansAgain() throws Exception {
        openResults();
        // Rows 1 and 4 are the unchecked first rows of the two groups, and rows 2 and 5 are the
        // checked copies.
        File keptJpg = file(row(1));
        File copyJpg = file(row(2));
        File keptPng = file(row(4));
        File copyPng = file(row(5));
        confirmDelete();
        assertEquals("2\n File Removed", removedMessage());
        assertFalse(copyJpg.exists());
        assertFalse(copyPng.exists());
        assertTrue(keptJpg.exists());
        assertTrue(keptPng.exists());
        // Four items remain: both headers and the two kept rows, with nothing left checked.
        assertEquals(4, ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("(0 File(s), 0 Byte(s) size)", footer());

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okButton).performClick();
        assertTrue(results.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());

        // Passing RESULT_OK back makes the dashboard scan again: its overlay shows, then hides
        // when the scan is done, and the deleted copies no longer pair up.
        shadowOf(home).receiveResult(resultsIntent, Activity.RESULT_OK, null);
        View overlay = home.findViewById(R.id.relativeSearch);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitFor(() -> overlay.getVisibility() == View.GONE);
        assertTrue(home.getDuplicates("jpg").isEmpty());
        assertTrue(home.getDuplicates("png").isEmpty());
    }

    @Test
    public void deleteCountsOnlyTheFilesThatAreReallyRemoved() throws Exception {
        openResults();
        File copyJpg = file(row(2));
        File copyPng = file(row(5));
        // The jpg copy is removed before the run, so only the png copy's delete succeeds and the
        // count reads 1.
        assertTrue(copyJpg.delete());
        confirmDelete();
        assertEquals("1\n File Removed", removedMessage());
        assertFalse(copyPng.exists());
    }

    @Test
    public void cancelInTheConfirmDialogDeletesNothing() throws Exception {
        openResults();
        tab.findViewById(R.id.deleteNow).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.cancelButton).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(file(row(2)).exists());
        assertTrue(file(row(5)).exists());
        assertEquals(6, ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deleteWithEveryBoxUncheckedShowsToastAndDeletesNothing() throws Exception {
        openResults();
        row(2).findViewById(R.id.checked).performClick();
        row(5).findViewById(R.id.checked).performClick();
        tab.findViewById(R.id.deleteNow).performClick();
        assertEquals("Cannot delete, all items are unchecked", ShadowToast.getTextOfLatestToast());
        // No alert dialog is created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(file(row(2)).exists());
    }

    @Test
    public void cancelInTheProgressDialogStopsTheRun() throws Exception {
        openResults();
        File copyJpg = file(row(2));
        List<Runnable> held = new ArrayList<>();
        // Holds the delete task instead of running it, so the cancel tap lands while the progress
        // still reads 0/2. Running the held tasks afterwards shows the run stopped with nothing
        // removed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        confirmDelete();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("0/2", ((TextView) progress.findViewById(R.id.progress)).getText().toString());
        progress.findViewById(R.id.cancel_button).performClick();
        held.forEach(Runnable::run);
        assertEquals("0\n File Removed", removedMessage());
        assertFalse(progress.isShowing());
        assertTrue(copyJpg.exists());
    }

    /** A device with a second, removable storage volume mounted, in a folder beside the first. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowContextWithSdCard extends ShadowContextImpl {
        static File card() {
            // The card folder sits next to the primary external storage directory.
            return new File(Environment.getExternalStorageDirectory().getParentFile(), "card");
        }

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Returning a second directory makes the app see two volumes, the second one under the
            // card folder.
            return new File[]{getExternalFilesDir(type), new File(card(), "Android/data/pkg/files")};
        }
    }

    /** The external storage documents provider over the card folder; it notes what it deletes. */
    public static class CardDocuments extends ContentProvider {
        static final List<String> deleted = new ArrayList<>();

        /**
         * Strips the volume part up to the colon, so 1234-5678:DCIM/x2.jpg maps to
         * card/DCIM/x2.jpg. An id with no colon is used whole, because indexOf gives -1.
         */
        private static File file(String documentId) {
            return new File(ShadowContextWithSdCard.card(), documentId.substring(documentId.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            // For a children query, each child's id is the parent id plus its name, with a slash
            // unless the parent is a volume root ending in a colon: 1234-5678: and DCIM give
            // 1234-5678:DCIM. Any other query returns one row holding the file's name.
            if ("children".equals(uri.getLastPathSegment())) {
                for (String name : file(id).list()) {
                    cursor.addRow(new Object[]{id + (id.endsWith(":") ? "" : "/") + name});
                }
            } else {
                cursor.addRow(new Object[]{file(id).getName()});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract.deleteDocument reaches the provider through call, with the
            // document URI in the uri extra. The id is recorded so the test can check which
            // document went.
            String id = DocumentsContract.getDocumentId(extras.getParcelable("uri"));
            deleted.add(id);
            file(id).delete();
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    @Config(shadows = ShadowContextWithSdCard.class)
    public void aCheckedCopyOnTheSdCardIsDeletedThroughTheGrantedCardFolder() throws Exception {
        grantStorage();
        // The same bytes on primary storage and on the card make one duplicate pair.
        byte[] photo = randomBytes(5000, 1);
        write("x1.jpg", photo);
        File copy = new File(ShadowContextWithSdCard.card(), "DCIM/x2.jpg");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), photo);
        ShadowEnvironment.setExternalStorageRemovable(new File(ShadowContextWithSdCard.card(), "Android/data/pkg/files"), true);
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", ShadowContextWithSdCard.card(), "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // Registers the provider under the external storage documents authority and clears the
        // static list left over from an earlier test.
        Robolectric.setupContentProvider(CardDocuments.class, "com.android.externalstorage.documents");
        CardDocuments.deleted.clear();
        // Stores the card root tree URI in advance, so the delete goes through the provider
        // without asking for a folder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("sdCardUri",
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:").toString()).commit();

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.relativeSearch).getVisibility() == View.GONE);
        results = Robolectric.buildActivity(ResultActivityNew.class, scanToResults(home, R.id.images)).setup().get();
        tab = tab(3, R.string.images);
        // The card copy is the checked second row, so it is the file deleted.
        assertEquals(copy, file(row(2)));
        confirmDelete();
        assertEquals("1\n File Removed", removedMessage());
        assertEquals(Arrays.asList("1234-5678:DCIM/x2.jpg"), CardDocuments.deleted);
        assertFalse(copy.exists());
        assertTrue(external("x1.jpg").exists());
    }

    @Test
    @Config(shadows = ShadowContextWithSdCard.class)
    public void withAnSdCardTheCardRootIsAskedForAndStoredBeforeTheDelete() throws Exception {
        // No card root is stored here, so confirming the delete first asks for one.
        openResults();
        File copyJpg = file(row(2));
        confirmDelete();
        Dialog sdDialog = ShadowDialog.getLatestDialog();
        sdDialog.findViewById(R.id.ok_sd).performClick();
        Intent picker = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Nothing is deleted until a root is chosen.
        assertTrue(copyJpg.exists());

        Uri internal = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:");
        // Picking the primary storage root does not count, and a new request dialog is shown.
        shadowOf(results).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(internal));
        Dialog askedAgain = ShadowDialog.getLatestDialog();
        assertNotEquals(sdDialog, askedAgain);
        askedAgain.findViewById(R.id.ok_sd).performClick();
        picker = shadowOf(results).getNextStartedActivity();

        Uri cardRoot = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:");
        shadowOf(results).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(cardRoot));
        // The chosen card root is saved in preferences before the delete runs.
        assertEquals(cardRoot.toString(), PreferenceManager.getDefaultSharedPreferences(results).getString("sdCardUri", ""));
        assertEquals("2\n File Removed", removedMessage());
        assertFalse(copyJpg.exists());
    }
}
