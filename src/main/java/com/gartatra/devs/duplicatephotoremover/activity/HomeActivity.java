/*
 * Scans device storage for image files, sorts them into per-extension lists, and finds groups of
 * files whose contents match, while hosting the paged dashboard and the rating and sharing
 * prompts. A collect request starts a background thread that walks the primary external storage
 * and the top-level entries of any extra volumes, fills requiredContent, then posts back to the UI
 * thread to give the map to the dashboard fragment and stop the search animation. Duplicate
 * lookups first put files into buckets by byte length, then compare each pair in a bucket, fully
 * for small files or by sampling three 512-byte blocks. Page changes are applied after a delay and
 * kept in currentPage so onResume can restore the pager position.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.EnvironmentCompat;

import butterknife.ButterKnife;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.adapters.FixedViewPagerAdapter;
import com.gartatra.devs.duplicatephotoremover.fragments.DashboardFileFragment;
import com.gartatra.devs.duplicatephotoremover.helpers.AppConstants;
import com.gartatra.devs.duplicatephotoremover.helpers.LogHelper;
import com.gartatra.devs.duplicatephotoremover.listeners.CollectRequiredDataListener;
import com.gartatra.devs.duplicatephotoremover.listeners.PageChangeListener;
import com.gartatra.devs.duplicatephotoremover.managers.ActivityManager;
import com.gartatra.devs.duplicatephotoremover.managers.ProgressManager;
import com.gartatra.devs.duplicatephotoremover.utils.FbAdmobAdsUtils;
import com.gartatra.devs.duplicatephotoremover.utils.FixedFilesViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Implements both listener interfaces, so its scanning, duplicate lookup, selection and
 * toolbar-text methods can be reached through them.
 */
public class HomeActivity extends AppCompatActivity implements CollectRequiredDataListener, PageChangeListener {

    private final String TAG = "====" + HomeActivity.class.getSimpleName();
    public TextView toolbarText;
    /**
     * Index of the last page set through onPageChanged; -1 means none yet, and onResume then
     * leaves the pager where it is.
     */
    public int currentPage = -1;
    FixedFilesViewPager fixedFilesViewPager;
    FbAdmobAdsUtils fbAdmobAdsUtils;
    /**
     * Stream on the second file opened by contentEquals; being a field, it keeps the last opened
     * stream between calls.
     */
    FileInputStream secondFileStream;
    private FixedViewPagerAdapter fixedViewPagerAdapter;
    /**
     * Maps each category label string to the image files found for it; replaced by a new map on
     * each collect, and null until the first one.
     */
    private HashMap<String, ArrayList<File>> requiredContent;
    /**
     * Selection passed along with a move to page 1, exposed through getSelectedItems.
     */
    public ArrayList<Integer> selectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        fbAdmobAdsUtils = new FbAdmobAdsUtils(HomeActivity.this);
        fbAdmobAdsUtils.showBannerFb();

        // The launch counter goes up once per launch until it reads 10: a first launch reads 0 and
        // saves 1, so the eleventh launch reads 10 and opens the rate dialog, which saves 11;
        // after that this branch is not taken again from here.
        if (FastSave.getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0) == 10) {
            openRateDialog();
        } else {
            FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, FastSave
                    .getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0) + 1
            );
        }

        fixedFilesViewPager = findViewById(R.id.viewpager);
        toolbarText = findViewById(R.id.toolbarText);
        // initViews uses the pager, so it must come after findViewById.
        initViews();
    }

    private void collectRequiredFilesContent() {
        // A fresh map each time, so files from an earlier scan are dropped and not added twice.
        requiredContent = new HashMap<>();

        // Only these three keys exist; detectFileTypeAndAddInCategory skips any file whose label
        // has no list here.
        requiredContent.put(getString(R.string.jpg), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpeg), new ArrayList<File>());
        requiredContent.put(getString(R.string.png), new ArrayList<File>());
        // The walk runs off the UI thread, and the map's lists are filled from that thread until
        // DashboardUpdateRunnable is posted.
        new Thread(new refreshData()).start();
    }

    class refreshData implements Runnable {

        public void run() {
            // Primary external storage is walked in full first; the extra volumes come from
            // getExternalStorageDirectories.
            getAllRequiredContent(Environment.getExternalStorageDirectory());
            String[] storageDirectories = getExternalStorageDirectories();
            if (storageDirectories != null && storageDirectories.length > 0) {
                for (String directory : storageDirectories) {
                    File file = new File(directory);
                    if (file.exists()) {
                        // Each top-level entry of a volume is walked on its own; a volume path
                        // that is a plain file, so that listFiles gives nothing, is classified
                        // directly.
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            for (File f : files) {
                                if (f != null) {
                                    getAllRequiredContent(f);
                                }
                            }
                        } else if (file.isFile()) {
                            getAllRequiredContent(file);
                        }
                    }
                }
            }
            // View updates must run on the main thread, so the result is posted there only after
            // the whole walk is done.
            runOnUiThread(new DashboardUpdateRunnable());
        }

        class DashboardUpdateRunnable implements Runnable {
            @Override
            public void run() {
                // Gives the filled map to the dashboard, then closes the progress dialog and hides
                // the search view, skipping the static views that are null.
                updateDashboardContent();
                ProgressManager.getInstance().hideProgressDialog();
                if (DashboardFileFragment.relativeSearch != null) {
                    DashboardFileFragment.relativeSearch.setVisibility(View.GONE);
                    if (DashboardFileFragment.rippleBackground != null) {
                        DashboardFileFragment.rippleBackground.stopRippleAnimation();
                    }
                }
            }
        }
    }

    /**
     * Returns false unless both files exist and have the same length, so files of different sizes
     * are never read.
     */
    private boolean contentEquals(File file1, File file2) {
        if (file1.exists() && file2.exists()) {
            if (file1.length() == file2.length()) {
                // Files of 3000 bytes or less are compared byte for byte; longer ones are sampled
                // in three 512-byte blocks.
                if (file1.length() <= 3000) {
                    try {
                        return FileUtils.contentEquals(file1, file2);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    FileInputStream stream1 = null;
                    try {
                        if (file1.exists()) {
                            byte[] buffer1 = new byte[512];
                            byte[] middleBuffer1 = new byte[512];
                            byte[] lastBuffer1 = new byte[512];
                            byte[] buffer2 = new byte[512];
                            byte[] middleBuffer2 = new byte[512];
                            byte[] lastBuffer2 = new byte[512];

                            stream1 = new FileInputStream(file1);
                            secondFileStream = new FileInputStream(file2);
                            String file1FirstStr = null;
                            String file1MiddleStr = null;
                            String file1LastStr = null;
                            String file2FirstStr = null;
                            String file2MiddleStr = null;
                            String file2LastStr = null;
                            try {
                                IOUtils.read(stream1, buffer1, 0, 512);
                                //data /first 512 bytes
                                file1FirstStr = new String(buffer1, StandardCharsets.ISO_8859_1);

                                // After the first read the stream is at 512; skipping length/2 -
                                // 256 puts it at length/2 + 256, where the middle block starts.
                                // For a 4000-byte file: skip 1744, read bytes 2256 to 2767.
                                IOUtils.skip(stream1, file1.length() / 2 - 256);

                                IOUtils.read(stream1, middleBuffer1, 0, 512);
                                //data /middle 512 bytes
                                file1MiddleStr = new String(middleBuffer1, StandardCharsets.ISO_8859_1);

                                // The stream is now at length/2 + 768, so this skip lands at
                                // length - 512 for the last block. For 4000 bytes: 4000 - 512 -
                                // 2768 = 720, reaching 3488 and reading to 3999. Because the
                                // length is over 3000, every skip is non-negative (3001 bytes
                                // gives 221 here).
                                IOUtils.skip(stream1, file1.length() - 512 - ((file1.length() / 2) + 768));
                                IOUtils.read(stream1, lastBuffer1, 0, 512);
                                //data /end 512 bytes
                                file1LastStr = new String(lastBuffer1, StandardCharsets.ISO_8859_1);

                                //second file
                                IOUtils.read(secondFileStream, buffer2, 0, 512);
                                //data /first 512 bytes
                                file2FirstStr = new String(buffer2, StandardCharsets.ISO_8859_1);

                                // The second file has the same length, so the same offsets apply
                                // to it.
                                IOUtils.skip(secondFileStream, file2.length() / 2 - 256);

                                IOUtils.read(secondFileStream, middleBuffer2, 0, 512);
                                //data /middle 512 bytes
                                file2MiddleStr = new String(middleBuffer2, StandardCharsets.ISO_8859_1);

                                IOUtils.skip(secondFileStream, file2.length() - 512 - ((file2.length() / 2) + 768));
                                IOUtils.read(secondFileStream, lastBuffer2, 0, 512);
                                //data /end 512 bytes
                                file2LastStr = new String(lastBuffer2, StandardCharsets.ISO_8859_1);

                            } catch (IOException e) {
                                // Any read or skip failure counts as not equal.
                                LogHelper.logE("fd", "IOException: " + e.getLocalizedMessage());
                                stream1.close();
                                secondFileStream.close();
                                return false;
                            }


                            // The first, middle and last samples decide the result, read as
                            // ISO-8859-1 so that each byte is one char. Any difference outside the
                            // sampled blocks goes unnoticed.
                            if (file1FirstStr.equals(file2FirstStr) && file1MiddleStr.equals(file2MiddleStr) &&
                                    file1LastStr.equals(file2LastStr)) {
                                LogHelper.logD(TAG, "Files are equal");
                                stream1.close();
                                secondFileStream.close();

                                return true;
                            } else {
                                LogHelper.logD(TAG, "Files are not equal");
                                stream1.close();
                                secondFileStream.close();
                                return false;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        LogHelper.logE(TAG, "File not found: " + e.getLocalizedMessage());
                        // The first file may already be open when the second one can't be.
                        IOUtils.closeQuietly(stream1);
                    } catch (Throwable e) {
                        try {
                            secondFileStream.close();
                            stream1.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // I/O errors are only logged, unchecked ones are rethrown
                        try {
                            throw e;
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        // Reached when either file is missing, the lengths differ, or a file could not be opened.
        return false;
    }

    /**
     * Picks the category by the name's suffix, checked case-sensitively, so a name ending in .JPG
     * matches none and is ignored. A name ending in .jpeg does not end in .jpg, so the two tests
     * never both match.
     */
    private void detectFileTypeAndAddInCategory(File file) {
        final String fileName = file.getName();

        if (fileName.endsWith(".jpg")) {
            ArrayList<File> imagesList = requiredContent.get(getString(R.string.jpg));
            if (imagesList != null)
                imagesList.add(file);
        } else if (fileName.endsWith(".jpeg")) {
            ArrayList<File> imagesList = requiredContent.get(getString(R.string.jpeg));
            if (imagesList != null)
                imagesList.add(file);
        } else if (fileName.endsWith(".png")) {
            ArrayList<File> imagesList = requiredContent.get(getString(R.string.png));
            if (imagesList != null)
                imagesList.add(file);
        } else if (fileName.endsWith(".bmp")) {
            // The bmp label is not among the keys put by collectRequiredFilesContent, so this
            // lookup finds no list and the null check passes the file by.
            ArrayList<File> imagesList = requiredContent.get(getString(R.string.bmp));
            if (imagesList != null)
                imagesList.add(file);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("====", "activity ::  onActivityResult :: " + resultCode);

        // A fresh adapter replaces the old one, so the fragments are rebuilt.
        if (resultCode == RESULT_OK) {
            fixedFilesViewPager.setPagingEnabled(false);
            fixedViewPagerAdapter = new FixedViewPagerAdapter(getSupportFragmentManager());
            fixedFilesViewPager.setAdapter(fixedViewPagerAdapter);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Groups files by exact name, not path, so same-named files in different folders fall
     * together, then keeps only names shared by two or more files.
     */
    private HashMap<String, ArrayList<File>> findDuplicatesByName(String category, ArrayList<File> files) {
        final HashMap<String, ArrayList<File>> duplicates = new HashMap<>();

        for (File file : files) {
            String key = file.getName();
            if (duplicates.containsKey(key)) {
                duplicates.get(key).add(file);
            } else {
                ArrayList<File> list = new ArrayList<>();
                list.add(file);
                duplicates.put(key, list);
            }
        }
        // Keys are copied to a list first, since removing entries while iterating the map's own
        // key set would throw ConcurrentModificationException.
        ArrayList<String> dupsList = new ArrayList<String>(duplicates.keySet());
        for (int i = 0; i < dupsList.size(); i++) {
            try {
                if (duplicates.get(dupsList.get(i)).size() == 1)
                    duplicates.remove(dupsList.get(i));
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return duplicates;
    }

    /**
     * Groups non-null files by byte length and drops lengths held by one file: lengths 100, 100,
     * 250 give {100: [a, b]}.
     */
    private HashMap<Long, ArrayList<File>> findDuplicatesBySize(String category, ArrayList<File> files) {
        final HashMap<Long, ArrayList<File>> duplicates = new HashMap<>();

        for (File file : files) {
            if (file != null) {
                final long fileLength = file.length();
                if (duplicates.containsKey(fileLength)) {
                    duplicates.get(fileLength).add(file);
                } else {
                    ArrayList<File> list = new ArrayList<>();
                    list.add(file);
                    duplicates.put(fileLength, list);
                }
            }
        }
        // The same snapshot of keys as in findDuplicatesByName is used before single files are
        // dropped.
        ArrayList<Long> dupsList = new ArrayList<Long>(duplicates.keySet());
        for (int i = 0; i < dupsList.size(); i++) {
            try {
                if (duplicates.get(dupsList.get(i)).size() == 1)
                    duplicates.remove(dupsList.get(i));
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return duplicates;
    }

    /**
     * Within each same-length bucket every ordered pair (j, k) is compared, so n files cost
     * n*(n-1) calls to contentEquals, each pair being read twice. The returned keys are group
     * indexes, not file sizes.
     */
    private HashMap<Long, ArrayList<File>> findExactDuplicates(String category, ArrayList<File> files) {
        HashMap<Long, ArrayList<File>> duplicates = new HashMap<>();
        if (files != null) {
            HashMap<Long, ArrayList<File>> filesWithSameSize = findDuplicatesBySize(category, files);
            ArrayList<Long> keys = new ArrayList<>(filesWithSameSize.keySet());
            for (int i = 0; i < keys.size(); i++) {
                ArrayList<File> sameFiles = filesWithSameSize.get(keys.get(i));
                final int filesSize = sameFiles.size();
                for (int j = 0; j < filesSize; j++) {
                    for (int k = 0; k < filesSize; k++) {
                        try {
                            // Only j != k can be false inside these loops, so a file is never
                            // matched with itself.
                            if (j != k && j < filesSize && k < filesSize) {
                                if (contentEquals(sameFiles.get(j), sameFiles.get(k))) {
                                    File file = sameFiles.get(j);

                                    // File j joins the group that already holds j or its match k,
                                    // else it opens a group under a new key, so two unrelated
                                    // pairs of one length stay apart. A file with no content
                                    // match in its group never appears.
                                    ArrayList<File> group = null;
                                    for (ArrayList<File> list : duplicates.values()) {
                                        if (list.contains(file) || list.contains(sameFiles.get(k)))
                                            group = list;
                                    }
                                    if (group != null) {
                                        if (!group.contains(file)) {
                                            group.add(file);
                                        }
                                    } else {
                                        ArrayList<File> fileList = new ArrayList<>();
                                        fileList.add(file);
                                        // Entries are never removed, so the current size is the
                                        // next unused index and groups get keys 0, 1, 2 in order
                                        // of creation. Example: A, B, C of one length with A
                                        // matching B; (0,1) opens group 0 with A, (1,0) adds B to
                                        // it, and C matches nothing so is left out.
                                        duplicates.put((long) duplicates.size(), fileList);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogHelper.logE(TAG, "Looking for duplicates: " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }

        return duplicates;
    }

    /**
     * Recurses into every subfolder, so recursion depth follows folder depth; folders whose
     * listFiles gives null or nothing are passed by.
     */
    public void getAllRequiredContent(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                final File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f != null) {
                            if (f.isDirectory()) {
                                getAllRequiredContent(f);
                            } else {
                                detectFileTypeAndAddInCategory(f);
                            }
                        }
                    }
                }
            } else if (file.isFile()) {
                detectFileTypeAndAddInCategory(file);
            }
        }
    }

    private void initViews() {
        // Paging is turned off on the pager before the adapter is set; pages here move through
        // setCurrentItem in onPageChanged and onResume.
        fixedFilesViewPager.setPagingEnabled(false);
        fixedViewPagerAdapter = new FixedViewPagerAdapter(getSupportFragmentManager());
        fixedFilesViewPager.setAdapter(fixedViewPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of the default back handling.
        finish();
    }

    /**
     * Returns root paths of extra storage volumes. The part before "/Android" in each app folder
     * path is kept, so "/storage/VOLUME/Android/data/pkg/files/0" gives "/storage/VOLUME".
     */
    public String[] getExternalStorageDirectories() {
        ArrayList<String> results = new ArrayList();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getExternalFilesDirs returns one app folder per volume, with null entries for
            // volumes not available; the string passed only names a subfolder.
            File[] externalDirs = getExternalFilesDirs(String.valueOf(0));
            if (externalDirs != null && externalDirs.length > 0) {
                for (File file : externalDirs) {
                    if (file != null) {
                        String[] parts = file.getPath().split("/Android");
                        if (parts != null && parts.length > 0) {
                            String path = parts[0];
                            boolean addPath = false;
                            // From API 21 only removable volumes are kept, which leaves out the
                            // primary storage already scanned by refreshData. Before API 21 any
                            // mounted volume but the first, primary one is kept.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                addPath = Environment.isExternalStorageRemovable(file);
                            else
                                addPath = file != externalDirs[0] && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                            if (addPath)
                                results.add(path);
                        }
                    }
                }
            }
        }

        Log.i(TAG, "getExternalStorageDirectories: " + results.size());
        if (results.isEmpty()) { //Method 2 for all versions
            String output = "";
            try {
                // Used only when the API path found nothing, including on every version before API
                // 19. The shell command is awaited first, and its output is read with errors
                // merged in.
                final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                process.waitFor();
                final InputStream is = process.getInputStream();
                final byte[] buffer = new byte[1024];
                while (is.read(buffer) != -1) {
                    output = output + new String(buffer);
                }
                is.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                String devicePoints[] = output.split("\n");

                if (devicePoints.length > 0) {
                    for (String voldPoint : devicePoints) {
                        // Keeps the third space-separated field of each output line as a path.
                        results.add(voldPoint.split(" ")[2]);
                    }
                }
            }
        }

        Log.i(TAG, "getExternalStorageDirectories: 1" + results.size());
        // Copies the list into an array, which is empty, not null, when nothing was found.
        String result[] = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            result[i] = results.get(i);
        }

        return result;
    }

    /**
     * Any failure to start the share chooser is ignored.
     */
    public void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Duplicate File Remove");
            intent.putExtra(Intent.EXTRA_TEXT, "Duplicate File Remove" + "\n\n" + "Let me recommend you this application" + "\n\n" + "https://play.google.com/store/apps/details?id=com.duplicatefiles.allfileremover" + "\n\n");
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * "Yes" opens the rating link for this package and falls back to the store link when no app
     * handles the first; setCancelable(false) keeps the dialog open until a button is pressed.
     */
    public void showRateUs() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to rate this App?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.RATE_APP_LINK + getPackageName())));
                    return;
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PLAY_STORE_APP_LINK + getPackageName())));
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    /**
     * Does nothing if the adapter or its dashboard fragment is missing; the fragment receives this
     * activity's own map object.
     */
    public void updateDashboardContent() {
        if (fixedViewPagerAdapter != null) {
            DashboardFileFragment dashboardFileFragment = fixedViewPagerAdapter.getDashboardFragment();
            if (dashboardFileFragment != null)
                dashboardFileFragment.updateDashboardContent(requiredContent);
        }
    }

    @Override
    public void collectRequiredData() {
        // Starts a new scan each time it is called, replacing the earlier results.
        collectRequiredFilesContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan may still have the progress dialog showing when the activity goes away, so it is
        // hidden here.
        ProgressManager.getInstance().hideProgressDialog();
    }

    @Override
    public void onPageChanged(final int pageNumber, final ArrayList<Integer> selectedItems) {
        // The Handler is bound to the calling thread's looper and applies the change 500 ms later.
        // selectedItems is replaced only for a move to page 1 with a non-null list, so other moves
        // keep the earlier selection.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumber == 1 && selectedItems != null) {
                    HomeActivity.this.selectedItems = selectedItems;
                }
                currentPage = pageNumber;
                if (fixedFilesViewPager != null) {
                    fixedFilesViewPager.setCurrentItem(pageNumber, true);
                }
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCurrentActivity(this);
        // Restores the page last set by onPageChanged.
        if (currentPage != -1) {
            if (fixedFilesViewPager != null) {
                fixedFilesViewPager.setCurrentItem(currentPage, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public ArrayList<Integer> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public TextView getToolbarText() {
        return toolbarText;
    }

    @Override
    public void hideToolbar(boolean hide) {

    }

    @Override
    public HashMap<Long, ArrayList<File>> getDuplicates(String category) {
        // requiredContent must have been set by a collect before this call, since it is
        // dereferenced here. The whole pairwise comparison runs on the calling thread, and a
        // category with no list gives null.
        Log.d("===", "home :: getDuplicates :: " + requiredContent.get(category));

        if (requiredContent.get(category) != null) {
            return findExactDuplicates(category, requiredContent.get(category));
        }

        return null;
    }

    /**
     * Called from onCreate when the count is 10, so the count becomes 11 here; the reset to 1
     * happens only if the count is 7 when this is called.
     */
    public void openRateDialog() {
        if (FastSave.getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0) == 7) {
            FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, 1);
        } else {
            FastSave.getInstance().saveInt(AppConstants.APP_OPEN_COUNT, FastSave
                    .getInstance().getInt(AppConstants.APP_OPEN_COUNT, 0) + 1
            );
        }

        final Dialog rateDialog = new Dialog(HomeActivity.this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_rate_us);
        // Not cancelable, so only the rate and cancel buttons close the dialog.
        rateDialog.setCancelable(false);
        rateDialog.findViewById(R.id.txtRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the rating link first and uses the store link only when no activity
                    // can handle the first.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.RATE_APP_LINK + getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PLAY_STORE_APP_LINK + getApplicationContext().getPackageName())));
                }
                rateDialog.dismiss();
            }
        });
        rateDialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }
}
