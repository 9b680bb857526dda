/*
 * Scans lists of image files for byte-identical copies and opens the results screen with them.
 * onCreate merges the file lists from the intent into requiredContent, keyed by extension, and
 * starts ScanStarter on a new thread, which runs findDuplicateFiles. That method queues one
 * WorkerThread per selected category on a thread pool and spins until the pool ends. Each worker
 * calls getDuplicates per extension, which buckets files by length, compares each pair in a bucket
 * with contentEquals and writes the groups into the shared DuplicateResults. When the pool
 * finishes, BackScreen hands the results on.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.listeners.CollectRequiredDataListener;
import com.gartatra.devs.duplicatephotoremover.listeners.PageChangeListener;
import com.gartatra.devs.duplicatephotoremover.managers.DuplicateFilesResultsManager;
import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ScanningActivity extends AppCompatActivity {

    /**
     * Checked after the pool finishes: when true, the results screen is not opened;
     * findDuplicateFiles resets it to false after each scan.
     */
    private boolean isScanningStopped = false;
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * File lists to scan, keyed by extension; the image worker looks up the literal keys "jpg",
     * "jpeg" and "png".
     */
    private HashMap<String, ArrayList<File>> requiredContent = new HashMap<>();
    public PageChangeListener listener;
    private CollectRequiredDataListener collectDataListener;
    /**
     * Category codes to scan: 0 documents, 1 audios, 2 videos, 3 images; findDuplicateFiles
     * rebuilds it on each run.
     */
    private ArrayList<Integer> selectedItems;
    @BindView(R.id.stopbtn)
    AppCompatButton stopbtn;
    @BindView(R.id.layoutViewAdd)
    LinearLayout layoutViewAdd;
    @BindView(R.id.parentLayout)
    LinearLayout parentLayout;
    /**
     * One instance per scan, shared by every worker; each worker stores its extensions' groups in
     * it.
     */
    private DuplicateResults duplicateResults;
    /**
     * Holds the second file's open stream during contentEquals; the catch blocks there close it.
     */
    FileInputStream secondStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        ButterKnife.bind(this);
        Log.d("===", "scanning activity");
        // Empty default lists under the extension string resources; entries in the intent's map
        // with the same key replace them.
        requiredContent.put(getString(R.string.jpg), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpeg), new ArrayList<File>());
        requiredContent.put(getString(R.string.png), new ArrayList<File>());
        // The intent must carry the HashMap extra "requiredContent"; HashMap.putAll throws a
        // NullPointerException for a null map.
        requiredContent.putAll((HashMap<String, ArrayList<File>>) getIntent().getSerializableExtra("requiredContent"));
        // The scan blocks its thread until the pool ends, so it runs off the UI thread.
        new Thread(new ScanStarter()).start();
    }


    @OnClick({R.id.stopbtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stopbtn:
                break;
        }
    }

    public void findDuplicateFiles() {
        // Only code 3 is added, so only the images worker is queued below.
        selectedItems = new ArrayList<>();
        selectedItems.add(3);

        duplicateResults = new DuplicateResults();
        BlockingQueue<Runnable> worksQueue = new LinkedBlockingQueue<Runnable>();
        if (selectedItems.contains(0)) {
            worksQueue.add(new WorkerThread(getString(R.string.documents), duplicateResults));
        }
        if (selectedItems.contains(1)) {
            worksQueue.add(new WorkerThread(getString(R.string.audios), duplicateResults));
        }
        if (selectedItems.contains(2)) {
            worksQueue.add(new WorkerThread(getString(R.string.videos), duplicateResults));
        }
        if (selectedItems.contains(3)) {
            worksQueue.add(new WorkerThread(getString(R.string.images), duplicateResults));
        }

        // Up to eight threads with a two-second keep-alive. The queue already holds the tasks, and
        // no execute call is ever made on this pool.
        threadPoolExecutor = new ThreadPoolExecutor(8, 8, 2, TimeUnit.SECONDS, worksQueue);
        // Prestarted core threads take tasks straight from the pre-filled queue. Without this, no
        // thread would exist to run them, because execute is never called.
        threadPoolExecutor.prestartAllCoreThreads();
        // shutdown lets the queued tasks finish but accepts no new ones, so the pool terminates
        // once the queue drains.
        threadPoolExecutor.shutdown();
        // Spins on the ScanStarter thread until every worker has returned, so the results are
        // complete before BackScreen reads them.
        while (!threadPoolExecutor.isTerminated()) {
        }

        if (!isScanningStopped) {
            BackScreen();
        }
        isScanningStopped = false;
    }

    /**
     * Publishes the results to DuplicateFilesResultsManager, which the results screen shows.
     * Passing the results object as an intent extra requires DuplicateResults to be Serializable
     * or Parcelable.
     */
    public void BackScreen() {
        DuplicateFilesResultsManager.getInstance().setDuplicateResults(duplicateResults);
        startActivity(new Intent(this, ResultActivityNew.class).putExtra("duplicateResults", duplicateResults));
    }

    /**
     * Returns a map from a group key to files of one length and content, each of which matched at
     * least one other file.
     */
    public HashMap<Long, ArrayList<File>> getDuplicates(String str) {
        Log.d("===", "getDuplicates :: str ::: " + str + " requiredContent.get(str) :::: " + requiredContent.get(str));
        HashMap<Long, ArrayList<File>> temp = findExactDuplicates(str, requiredContent.get(str));
        Log.d("===", "temp :: " + temp.size());
        return temp;
    }

    /**
     * Runs the scan on its own thread; the runnable it posts to the UI thread does nothing.
     */
    class ScanStarter implements Runnable {
        @Override
        public void run() {
            ScanningActivity.this.runOnUiThread(new EmptyUiRunnable());
            ScanningActivity.this.findDuplicateFiles();
        }

        class EmptyUiRunnable implements Runnable {
            public void run() {
            }
        }
    }

    /**
     * Scans one category into the shared DuplicateResults; only "Images" has work, and other
     * categories just log.
     */
    class WorkerThread implements Runnable {

        public String category;
        private DuplicateResults duplicateResults;

        WorkerThread(String category, DuplicateResults duplicateResults) {
            this.category = category;
            this.duplicateResults = duplicateResults;
            Log.d("====", "Thread WorkerThread: " + category);
        }

        @Override
        public void run() {
            Log.d("====", "Thread started: " + category);
            // Compares with the literal "Images", so this branch runs only if the images string
            // resource equals that text.
            if (category.equals("Images")) {
                // The three extensions run one after another on this worker thread, each through
                // its own getDuplicates call.
                duplicateResults.setJpg(getDuplicates("jpg"));
                duplicateResults.setJpeg(getDuplicates("jpeg"));
                duplicateResults.setPng(getDuplicates("png"));
            }
            Log.d("====", "Thread completed: " + category);
        }

    }

    /**
     * Returns groups of files with matching content, keyed 0, 1, 2 in creation order. Only files
     * in a length bucket of two or more are compared, each ordered pair (j, k) once, so n files of
     * one length cost n·(n−1) comparisons. Example: A, B and C share a length and only A equals B.
     * (0,1) opens group 0 with A, (1,0) finds A in group 0 and adds B, and C never matches, giving
     * {0: [A, B]}.
     */
    private HashMap<Long, ArrayList<File>> findExactDuplicates(String str, ArrayList<File> arrayList) {
        HashMap<Long, ArrayList<File>> duplicateFiles = new HashMap<>();
        Log.d("===", "findExactDuplicates :: arrayList :: " + arrayList.toString());
        if (arrayList != null) {
            HashMap<Long, ArrayList<File>> sizeWiseFiles = findDuplicatesBySize(str, arrayList);


            // Keys are copied to a list so the buckets can be walked by index.
            ArrayList<Long> keys = new ArrayList<>(sizeWiseFiles.keySet());
            for (int i = 0; i < keys.size(); i++) {

                ArrayList<File> tempFiles = sizeWiseFiles.get(keys.get(i));
                int j, k;
                int size = tempFiles.size();
                for (j = 0; j < size; j++) {

                    for (k = 0; k < size; k++) {
                        try {
                            if (j != k && j < size && k < size) {
                                if (contentEquals(tempFiles.get(j), tempFiles.get(k))) {
                                    File file = tempFiles.get(j);
                                    // File j joins the group that already holds j or its match k,
                                    // else it opens a group under a new key, so two unrelated
                                    // pairs of one length stay apart. The contains check keeps
                                    // each file listed once although it matches twice.
                                    ArrayList<File> group = null;
                                    // When both j's and k's lists exist, the last one visited in
                                    // the map's iteration wins.
                                    for (ArrayList<File> list : duplicateFiles.values()) {
                                        if (list.contains(file) || list.contains(tempFiles.get(k)))
                                            group = list;
                                    }
                                    if (group != null) {
                                        if (!group.contains(file)) {
                                            group.add(file);
                                        }
                                    } else {
                                        ArrayList<File> tempFileList = new ArrayList<>();
                                        tempFileList.add(file);
                                        // The current group count becomes the new key; groups are
                                        // never removed, so keys stay 0 to n−1.
                                        duplicateFiles.put((long) duplicateFiles.size(), tempFileList);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A failure on one pair is logged, and the loops move on to the next
                            // pair.
                            Log.d("====", "Looking for duplicates Exception ::: " + ex.getLocalizedMessage());
                        }
                    }
                }
            }
        } else {
            Log.d("===", "findExactDuplicates :: arrayList else null :: ");
        }
        return duplicateFiles;
    }

    /**
     * Buckets files by File.length() and drops each bucket holding a single file, since a file
     * with a unique length can't have an exact copy. A missing file reports length 0 and lands in
     * the 0 bucket, where contentEquals later rejects it because it does not exist.
     */
    private HashMap<Long, ArrayList<File>> findDuplicatesBySize(String str, ArrayList<File> arrayList) {
        HashMap<Long, ArrayList<File>> keyAsLength = new HashMap<>();
        for (File value : arrayList) {
            long length = value.length();
            if (keyAsLength.containsKey(length)) {
                keyAsLength.get(length).add(value);
            } else {
                ArrayList<File> tempFiles = new ArrayList<>();
                tempFiles.add(value);
                keyAsLength.put(length, tempFiles);
            }
        }

        // Keys are copied first so that removing entries doesn't disturb the key set being walked.
        ArrayList<Long> keys = new ArrayList<>(keyAsLength.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                if (keyAsLength.get(keys.get(i)).size() == 1) {
                    keyAsLength.remove(keys.get(i));
                }
            } catch (Exception ex) {
                Log.d("====", "Exception in removing singles" + ex.getLocalizedMessage());
            }
        }

        return keyAsLength;
    }

    /**
     * Returns true only when both files exist, have the same length, and either match in full
     * (3000 bytes or less) or match in three 512-byte samples (larger files). A missing file or a
     * failed open or read gives false, while runtime exceptions and errors leave the method after
     * the streams are closed.
     */
    private boolean contentEquals(File f1, File f2) {

        if (f1.exists() && f2.exists() && f1.length() == f2.length()) {
            // If file is smaller than 3kb
            if (f1.length() <= 3000) {
                try {
                    // FileUtils.contentEquals reads both files in full; an IOException counts as
                    // not equal.
                    return FileUtils.contentEquals(f1, f2);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Sample positions for a 10000-byte file: bytes 0–511, then 5256–5767, then 9488–9999.
            FileInputStream firstStream = null;
            try {
                if (f1.exists()) {
                    firstStream = new FileInputStream(f1);
                    secondStream = new FileInputStream(f2);

                    // Files bigger than 3KB
                    try {
                        // get starting 512 bytes
                        byte[] firstBuffer1 = new byte[512];
                        IOUtils.read(firstStream, firstBuffer1, 0, 512);
                        String firstSample1 = new String(firstBuffer1, StandardCharsets.ISO_8859_1);

                        // After the first 512 bytes, skipping length/2 − 256 starts the middle
                        // sample at length/2 + 256; for 10000 bytes, 512 + 4744 = 5256.
                        IOUtils.skip(firstStream, (f1.length() / 2) - 256);

                        // get 512 bytes from the middle
                        byte[] middleBuffer1 = new byte[512];
                        IOUtils.read(firstStream, middleBuffer1, 0, 512);
                        String middleSample1 = new String(middleBuffer1, StandardCharsets.ISO_8859_1);

                        // skip from the current position to the last 512 bytes
                        IOUtils.skip(firstStream, f1.length() - 512 - ((f1.length() / 2) + 768));

                        // get last 512 bytes
                        byte[] lastBuffer1 = new byte[512];
                        // The skip before this read ends at length − 512, because the middle read
                        // left the stream at length/2 + 768; for 10000 bytes, 5768 + 3720 = 9488.
                        // Since length exceeds 3000, that skip is positive.
                        IOUtils.read(firstStream, lastBuffer1, 0, 512);
                        String lastSample1 = new String(lastBuffer1, StandardCharsets.ISO_8859_1);

                        // get starting 512 bytes
                        byte[] firstBuffer2 = new byte[512];
                        IOUtils.read(secondStream, firstBuffer2, 0, 512);
                        String firstSample2 = new String(firstBuffer2, StandardCharsets.ISO_8859_1);

                        // Same offsets as for the first file, so with equal lengths the samples
                        // line up byte for byte.
                        IOUtils.skip(secondStream, (f2.length() / 2) - 256);

                        // get 512 bytes from the middle
                        byte[] middleBuffer2 = new byte[512];
                        IOUtils.read(secondStream, middleBuffer2, 0, 512);
                        String middleSample2 = new String(middleBuffer2, StandardCharsets.ISO_8859_1);

                        // skip from the current position to the last 512 bytes
                        IOUtils.skip(secondStream, f2.length() - 512 - ((f2.length() / 2) + 768));

                        // get last 512 bytes
                        byte[] lastBuffer2 = new byte[512];
                        IOUtils.read(secondStream, lastBuffer2, 0, 512);
                        String lastSample2 = new String(lastBuffer2, StandardCharsets.ISO_8859_1);

                        // Read as ISO-8859-1, each byte is one char, so equal text means equal
                        // bytes in all three samples.
                        if (firstSample1.equals(firstSample2) && middleSample1.equals(middleSample2) && lastSample1.equals(lastSample2))
                        {
                            Log.d("====", "Files are equal");

                            // Each return path here closes both streams itself, as there is no
                            // finally block.
                            firstStream.close();
                            secondStream.close();

                            return true;
                        }
                        else
                        {
                            Log.d("====", "Files are not equal");
                            firstStream.close();
                            secondStream.close();

                            return false;
                        }
                    } catch (IOException e) {
                        Log.d("====","IOException: "+e.getLocalizedMessage());
                        firstStream.close();
                        secondStream.close();
                        return false;
                    }
                }
            } catch (FileNotFoundException e) {
                Log.d("====","File not found: "+e.getLocalizedMessage());
                // The first file may already be open when the second one can't be.
                IOUtils.closeQuietly(firstStream);
            } catch (Throwable e) {
                // Closes both streams, then rethrows. An IOException is printed and the method
                // returns false, and any other throwable leaves the method.
                try {
                    secondStream.close();
                    firstStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                try {
                    throw e;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reached when a file is missing, the lengths differ, or opening a file failed.
        return false;
    }







}
