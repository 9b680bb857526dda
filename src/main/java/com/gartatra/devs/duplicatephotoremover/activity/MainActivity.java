/*
 * Lets the user start a scan of device storage for image files and hands the result to
 * ScanningActivity. A tap on the images tile, once storage permission is held, shows a progress
 * dialog, resets requiredContent to empty lists keyed by extension string, and starts a
 * refreshData thread. That thread walks primary external storage and the extra volumes found by
 * getExternalStorageDirectories, sorting files into the lists by name suffix. It then posts
 * HideProgressAndLaunchScanner to the UI thread, which closes the dialog and starts
 * ScanningActivity with the map. The map is filled on the worker thread and read on the UI thread
 * only after that post.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.EnvironmentCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.fragments.DashboardFileFragment;
import com.gartatra.devs.duplicatephotoremover.managers.ProgressManager;
import com.gartatra.devs.duplicatephotoremover.utils.Permission;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Storage permissions checked again on Android M and later in the completion step; the
     * permission callback checks Permission.permissions instead.
     */
    String permissions[] = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Maps an extension label to the files found with it; it is null until the first scan, which
     * is how collectRequiredFilesContent picks the loading or refreshing message.
     */
    private HashMap<String, ArrayList<File>> requiredContent;
    /**
     * Passed to Permission.checkPermission and matched in onRequestPermissionsResult, so a grant
     * that arrives later still starts the image scan.
     */
    private final int REQUEST_CODE_IMAGE = 1111;
    @BindView(R.id.allfiles)
    ImageView allfiles;
    @BindView(R.id.images)
    LinearLayout linearImages;
    @BindView(R.id.videos)
    LinearLayout linearVideos;
    @BindView(R.id.audios)
    LinearLayout linearAudios;
    @BindView(R.id.document)
    LinearLayout linearDocument;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Tags are numeric strings because the completion step parses linearImages' tag back into
        // an int position for getSelectedItemsToScanfiles; 4 marks the all-files view.
        linearDocument.setTag(Integer.toString(0));
        linearAudios.setTag(Integer.toString(1));
        linearVideos.setTag(Integer.toString(2));
        linearImages.setTag(Integer.toString(3));
        allfiles.setTag(Integer.toString(4));

    }

    @OnClick({R.id.images, R.id.videos, R.id.audios, R.id.document})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.images:
                // On a false result nothing starts here; onRequestPermissionsResult starts the
                // scan when a result for REQUEST_CODE_IMAGE shows the permissions granted.
                if (Permission.checkPermission(this, REQUEST_CODE_IMAGE)) {
                    scanForImages();
                }

                break;
            case R.id.videos:
                break;
            case R.id.audios:
                break;
            case R.id.document:
                break;
        }

    }

    private void scanForImages() {
        collectRequiredFilesContent();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result carrying this request code starts a scan once the storage permissions are
        // granted.
        if (requestCode == REQUEST_CODE_IMAGE && DashboardFileFragment.isPermission(this, Permission.permissions)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanForImages();
                }
            });
        }

    }


    private void collectRequiredFilesContent() {
        if (requiredContent == null) {
            // The dialog opens here on the UI thread and is closed only by
            // HideProgressAndLaunchScanner after the whole walk has finished.
            ProgressManager.getInstance().showProgressDialog(this, getString(R.string.loading_content), false);

        } else {
            ProgressManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_content), false);
        }

        // Each scan starts from a fresh map, so files from an earlier run are dropped rather than
        // added twice.
        requiredContent = new HashMap<>();


        requiredContent.put(getString(R.string.jpg), new ArrayList<File>());
        requiredContent.put(getString(R.string.jpeg), new ArrayList<File>());
        requiredContent.put(getString(R.string.png), new ArrayList<File>());

        // The directory walk runs off the UI thread; nothing may read requiredContent until the
        // worker posts its completion runnable.
        new Thread(new refreshData()).start();
    }

    /**
     * Worker body: walks primary storage recursively, then each extra volume path; for a volume it
     * lists the top level and walks each entry, and when listing gives nothing it handles the path
     * only if it is a plain file.
     */
    class refreshData implements Runnable {

        @Override
        public void run() {
            getAllRequiredContent(Environment.getExternalStorageDirectory());
            String[] storageDirectories = getExternalStorageDirectories();
            if (storageDirectories != null && storageDirectories.length > 0) {
                for (String directory : storageDirectories) {
                    File file = new File(directory);
                    if (file.exists()) {
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            for (File f : files) {
                                if (f != null) {
                                    getAllRequiredContent(f);
                                }
                            }
                        } else {
                            if (file.isFile()) {
                                getAllRequiredContent(file);
                            }
                        }
                    }
                }
            }


            // Posted back so the dialog and the Activity start run on the UI thread, after every
            // file has been added to the map.
            runOnUiThread(new HideProgressAndLaunchScanner());

        }

        /**
         * Closes the progress dialog, shows a toast when the images position yields no categories
         * or when the Android M and later permission check fails, and then starts
         * ScanningActivity.
         */
        class HideProgressAndLaunchScanner implements Runnable {

            @Override
            public void run() {

                Toast.makeText(MainActivity.this,"MainActivity hideProgressDialog",Toast.LENGTH_SHORT).show();
                Log.d("===","MainActivity hideProgressDialog");
                ProgressManager.getInstance().hideProgressDialog();
                if (new Random().nextInt(5) != 0) {
                    // linearImages carries tag "3", so position is 3 and
                    // getSelectedItemsToScanfiles returns [3], whose size is 1.
                    int position = Integer.parseInt(linearImages.getTag().toString());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if(getSelectedItemsToScanfiles(position).size()==0){
                            Toast.makeText(MainActivity.this,"Please Select Any Option to Start Scanning",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (DashboardFileFragment.isPermission(MainActivity.this, permissions)) {
                            if(getSelectedItemsToScanfiles(position).size()==0){
                                Toast.makeText(MainActivity.this,"Please Select Any Option to Start Scanning",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this,"Not have permission 111",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {


                    int position = Integer.parseInt(linearImages.getTag().toString());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if(getSelectedItemsToScanfiles(position).size()==0){
                            Toast.makeText(MainActivity.this,"Please Select Any Option to Start Scanning",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (DashboardFileFragment.isPermission(MainActivity.this, permissions)) {
                            if(getSelectedItemsToScanfiles(position).size()==0){
                                Toast.makeText(MainActivity.this,"Please Select Any Option to Start Scanning",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this,"Not have permission",Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                // ScanningActivity is started whether or not one of the toasts above was shown.
                Intent intent=new Intent(MainActivity.this, ScanningActivity.class);
                // The HashMap of File lists goes through the Serializable overload of putExtra.
                intent.putExtra("requiredContent", requiredContent);
                startActivity(intent);


            }
        }

    }


    /**
     * Depth-first walk: subdirectories recurse and other entries go to
     * detectFileTypeAndAddInCategory. A null from listFiles, as for an unreadable directory,
     * counts as empty, and a path that is neither a directory nor a file is ignored. It runs on
     * the refreshData thread.
     */
    public void getAllRequiredContent(File directory) {
        if (directory == null) return;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        if (file.isDirectory()) {
                            getAllRequiredContent(file);
                        } else {
                            detectFileTypeAndAddInCategory(file);
                        }
                    }
                }
            }
        } else {
            if (directory.isFile()) {
                detectFileTypeAndAddInCategory(directory);
            }
        }
    }

    // Position 4 (all files) expands to every category position.
    public ArrayList<Integer> getSelectedItemsToScanfiles(int position) {
        ArrayList<Integer> list = new ArrayList<>();
        if (position == 4) {
            list.add(0);
            list.add(1);
            list.add(2);
            position = 3;
        }
        // Example: 3 gives [3]; 4 gives [0, 1, 2, 3], because position is set to 3 before this
        // shared add.
        list.add(position);

        return list;
    }


    /**
     * Collects root paths of extra storage volumes, first from the app-specific external dirs and
     * then, only if that finds nothing, from the shell mount table. It returns an empty array when
     * neither source gives a path.
     */
    public String[] getExternalStorageDirectories() {

        List<String> results = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalDirs = getExternalFilesDirs(String.valueOf(0));

            if (externalDirs != null && externalDirs.length > 0) {

                for (File file : externalDirs) {

                    if (file != null) {

                        // Cutting at "/Android" reaches the volume root, e.g.
                        // "/storage/sdcard1/Android/data/pkg/files/0" gives "/storage/sdcard1".
                        String[] pathParts = file.getPath().split("/Android");
                        if (pathParts != null && pathParts.length > 0) {
                            String path = pathParts[0];
                            boolean addPath = false;
                            // From Lollipop on, only removable volumes are kept. On KitKat every
                            // mounted volume but the first, primary one is kept.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                addPath = Environment.isExternalStorageRemovable(file);

                            } else {
                                addPath = file != externalDirs[0] && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                            }
                            if (addPath) {

                                results.add(path);
                            }
                        }
                    }

                }
            }
        }
        Log.d("====","getExternalStorageDirectories: "+results.size());
        if (results.isEmpty()) {
            // Fall back to reading vold block device mount points.

            String output = "";

            try {
                // Runs mount through sh and keeps lines containing /dev/block/vold; stderr is
                // merged into stdout, so error text also lands in output.
                final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                // Waits for the process to exit before its output is read.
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

                if (devicePoints != null && devicePoints.length > 0) {
                    for (String voldPoint : devicePoints) {
                        // Keeps the third space-separated field of each line as the mount path.
                        results.add(voldPoint.split(" ")[2]);
                    }
                }
            }
        }
        Log.d("====","getExternalStorageDirectories: 1"+results.size());
        // Copies the list into the String array that refreshData iterates.
        String[] storageDirectories=new String[results.size()];
        for (int l=0;l<results.size();l++){
            storageDirectories[l]=results.get(l);
        }
        return storageDirectories;
    }

    /**
     * Puts a file into the list stored under its extension's string resource, matching by
     * case-sensitive name suffix, so "a.JPG" matches nothing. A missing list skips the file, and
     * names with no listed suffix are ignored.
     */
    private void detectFileTypeAndAddInCategory(File file) {
        String fileName = file.getName();

        if (fileName.endsWith(".jpg")) {

            ArrayList<File> files = requiredContent.get(getString(R.string.jpg));
            if (files != null) {

                files.add(file);
            }

        } else if (fileName.endsWith(".jpeg")) {

            ArrayList<File> files = requiredContent.get(getString(R.string.jpeg));
            if (files != null) {
                files.add(file);
            }

        } else if (fileName.endsWith(".png")) {

            ArrayList<File> files = requiredContent.get(getString(R.string.png));
            if (files != null) {

                files.add(file);
            }

        } else if (fileName.endsWith(".bmp")) {

            ArrayList<File> files = requiredContent.get(getString(R.string.bmp));
            if (files != null) {

                files.add(file);
            }

        }
    }
}
