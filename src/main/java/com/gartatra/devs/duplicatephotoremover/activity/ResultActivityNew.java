/*
 * Shows the results of a duplicate-file scan in a ViewPager and deletes the files the user
 * selects. onCreate reads a serializable DuplicateResults from the intent, then initViews replaces
 * it with the copy held by DuplicateFilesResultsManager when that one is non-null. Only in that
 * case does it attach the pager adapter. As a DuplicateResultsListener, getDuplicateResults
 * flattens one category's size-keyed groups into a list of group numbers and Duplicate rows, and
 * deleteDuplicateFile starts DeleteAsyntask. The task deletes files on a background thread,
 * removing them from the shared group lists and updating ProgressManager. afterdelete then shows a
 * summary dialog whose OK button finishes the activity with RESULT_OK.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.adapters.DuplicateFileResultsPagerAdapter;
import com.gartatra.devs.duplicatephotoremover.helpers.AppConstants;
import com.gartatra.devs.duplicatephotoremover.helpers.LogHelper;
import com.gartatra.devs.duplicatephotoremover.listeners.DuplicateResultsListener;
import com.gartatra.devs.duplicatephotoremover.managers.ActivityManager;
import com.gartatra.devs.duplicatephotoremover.managers.DuplicateFilesResultsManager;
import com.gartatra.devs.duplicatephotoremover.managers.ProgressManager;
import com.gartatra.devs.duplicatephotoremover.models.Duplicate;
import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This activity is responsible for showing duplicate files.
 */

@SuppressWarnings("deprecation")
public class ResultActivityNew extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        DuplicateResultsListener {


    /**
     * Starts a looping scale animation in initViews and is reset to the main_tool image whenever a
     * page is selected.
     */
    ImageView backgroundImage;
    Toolbar toolbar;
    public TextView toolbarText;
    ViewPager viewPager;
    /**
     * Shared state: DeleteAsyntask reads it on a background thread, and its group lists are edited
     * in place as files are deleted, so every holder of this object sees the removals.
     */
    public DuplicateResults duplicateResults;
    private final String TAG = "====" + ResultActivityNew.class.getSimpleName();


    /**
     * Deletes the given files off the UI thread. A progress dialog sized to the selection is shown
     * before the run and hidden after it, and then the result dialog is shown through afterdelete.
     */
    public
    class DeleteAsyntask extends AsyncTask<Void,Void,Integer>
    {

        /**
         * Picks the progress dialog's header and colour and the result dialog's background. When
         * it is null, doInBackground deletes nothing and returns 1, so the dialog reports 0.
         */
        String category;

        ArrayList<File> filesSelectedForDeletion;

        ArrayList<File> arrayList2;
        public DeleteAsyntask(
        String category, ArrayList<File> filesSelectedForDeletion,ArrayList<File> arrayList2){

            this.category=category;
            this.filesSelectedForDeletion=filesSelectedForDeletion;
            this.arrayList2=arrayList2;
        }

        /**
         * Runs on the UI thread before doInBackground. Any failure while setting up the dialog is
         * only printed, and deletion still goes ahead.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try
            {
                ProgressManager.getInstance().setInstanceNull();
                // The dialog's maximum is the number of selected files, which matches the one
                // progress step posted per visited file.
                ProgressManager.getInstance().showProgressDialog(ResultActivityNew.this, getString(R.string.deleting_duplicates),
                        false, filesSelectedForDeletion.size(), getDialogHeaderDrawable(category),getColor(category));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread with the value from doInBackground, which is the removed count
         * plus one.
         */
        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);

            ProgressManager.getInstance().hideProgressDialog();

            afterdelete(count, category);

        }

        /**
         * For each selected file, this finds the group list holding it by extension, then deletes
         * every entry in that list with the same path. It uses the storage access tree when the
         * file is on a secondary volume and File.delete otherwise.
         */
        @Override
        protected Integer doInBackground(Void... voids) {


            DocumentFile documentFile;


            // count starts at 1 and goes up once per selected file visited, for the progress.
            // removed starts at 1 and goes up once per confirmed delete, so the returned value is
            // the files removed plus one. For example, 3 files removed returns 4, and afterdelete
            // subtracts the 1 to show 3.
            int count = 1;
            int removed = 1;
            if (category != null && duplicateResults != null) {

                for (File duplicateFile : filesSelectedForDeletion) {
                    // While ProgressManager's flag is set, the loop stops early. Files already
                    // deleted stay deleted, and only they are counted.
                    if (ProgressManager.getInstance().getFlag())
                        break;

                    // Picks the group map by the file's extension. This is null for an
                    // extension with no results.
                    HashMap<Long, ArrayList<File>> resultFiles = getAllFilesOfGivenCategory(category, duplicateFile);

                    // Copied into a final local because the Runnable runs later on the UI thread,
                    // after count has moved on. The first file posts 0, the second posts 1, and so
                    // on.
                    final int progress = count - 1;
                    count++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressManager.getInstance().setProgress(progress);
                        }
                    });

                    // A file whose extension has no map, or only an empty one, still advances the
                    // progress but is not deleted.
                    if (resultFiles != null) {
                        // One length can hold several groups, so the group holding the file
                        // is looked up.
                        ArrayList<File> fileList = null;
                        // The loop does not break. If the same file sits in more than one group,
                        // the last group that holds it is the one used.
                        for (ArrayList<File> group : resultFiles.values())
                            if (group.contains(duplicateFile)) fileList = group;

                        if (fileList != null && fileList.size() > 0) {
                            for (int i = 0; i < fileList.size(); i++) {
                                if (ProgressManager.getInstance().getFlag())
                                    break;

                                // Matched by path string, so a File with the same path but a
                                // different instance still counts as the same file.
                                if (fileList.get(i).getPath().equals(duplicateFile.getPath())) {
                                    File temp = fileList.get(i);
                                    boolean deleted = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // The secondary-volume check uses the shared
                                        // AppConstants.context rather than this activity.
                                        if (isOnExtSdCard(temp, AppConstants.context)) {
                                            try {
                                                documentFile = getDocumentFile(category, temp, false, ResultActivityNew.this);
                                                // A failure here is logged and leaves the file
                                                // counted as not deleted.
                                                deleted = documentFile.delete();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            deleted = temp.delete();
                                        }
                                    } else {
                                        deleted = temp.delete();
                                    }

                                    // A deleted file's entry is removed from the list held inside
                                    // duplicateResults itself, so the shared results no longer
                                    // show the file.
                                    if (deleted) {
                                        removed++;
                                        // Removes the entry from the group list that
                                        // duplicateResults holds, not from a copy, so later calls
                                        // to getDuplicateResults no longer include it.
                                        fileList.remove(i);
                                        // the next element has moved into this index, so check it again
                                        i--;
                                    }
                                }
                            }
                        }
                    }


                }
            }
            // removed starts at 1. With no files deleted it returns 1, and with 3 deleted it
            // returns 4.
            return removed;
        }
    }//DeleteAsyntask class close




    /**
     * Takes a colour resource id, not a colour value. Below API 21 the window has no status bar
     * colour API, so the call does nothing.
     */
    private void setStatusBarColor(int colorID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(ResultActivityNew.this, colorID));
        }
    }



    /**
     * action only picks the dialog background. filesDeleted must follow the plus-one convention of
     * DeleteAsyntask, or the shown number will be off by one.
     */
    public void afterdelete(int filesDeleted, String action)
    {


        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.after_delete_dialog, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        // Together with setCanceledOnTouchOutside(false), this leaves the OK button as the only
        // way to close the dialog.
        builder.setCancelable(false);

        final LinearLayout backgroundLayout = view.findViewById(R.id.backgroundlayout);
        // Calls this class's getDrawable(String), not Context's getDrawable(int). It may return
        // null, which clears the layout background.
        backgroundLayout.setBackground(getDrawable(action));





        final TextView freeSpace = view.findViewById(R.id.freeSpace);
        // filesDeleted is the task's count, which is one more than the files removed. Subtracting
        // 1 gives the real number.
        freeSpace.setText((filesDeleted-1) + "\n File Removed");


        final AlertDialog alertDialog = builder.create();
        // The title feature has to be dropped before show() is called.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background give the
        // dialog its shape.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));


        // Display the alert dialog on interface
        alertDialog.show();

        // The button comes from the inflated view, which the dialog displays, so setting its
        // listener after show() still takes effect.
        Button okButton = view.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // Finishes through onBackPressed, so the caller gets the same RESULT_OK as a
                // normal back press.
                onBackPressed();

            }
        });

    }



/**
 * Every branch resolves the same colorStatusBarApk resource, so the category does not change the
 * result. It returns -1 when there is no application context or when anything throws, including a
 * null action.
 */
public int getColor(String action){

    if (getApplicationContext() == null)
        return -1;

    try {
        int color=-1;

        if (action.equals(getString(R.string.apk))) {

            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        } else if (action.equals(getString(R.string.zip))) {


            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        } else if (action.equals(getString(R.string.vcf))) {


            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        } else if (action.equals(getString(R.string.audios))) {


            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        } else if (action.equals(getString(R.string.videos))) {

            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        } else if (action.equals(getString(R.string.images))) {

            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        } else if (action.equals(getString(R.string.documents))) {

            color= ContextCompat
                    .getColor(getApplicationContext(), R.color.colorStatusBarApk);
        }
        else
        {
            color=ContextCompat.getColor(getApplicationContext(),R.color.colorStatusBarApk);

        }

        return color;


    }
    catch (Exception ex)
    {

        LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + ex.getLocalizedMessage());
        return -1;
    }

}



    /**
     * Chooses the header drawable for the progress dialog by category name. apk and documents
     * share doc_dialog_header_back, and any other name falls back to apk_gradient. It returns null
     * if there is no application context or if the lookup throws.
     */
    public Drawable getDialogHeaderDrawable(String action){


        if ( getApplicationContext()== null)
            return null;

        try {

            Drawable drawable=null;

            // A null action throws here, and the catch below turns that into a null drawable.
            if (action.equals(getString(R.string.apk))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_dialog_header_back);
            } else if (action.equals(getString(R.string.zip))) {


                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.zip_gradient);
            } else if (action.equals(getString(R.string.vcf))) {


                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.vcf_background);
            } else if (action.equals(getString(R.string.audios))) {


                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.audio_dialog_header_back);
            } else if (action.equals(getString(R.string.videos))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.video_dialog_header_back);
            } else if (action.equals(getString(R.string.images))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.image_dialog_header_back);
            } else if (action.equals(getString(R.string.documents))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_dialog_header_back);
            }
            else
            {
                drawable=ContextCompat.getDrawable(getApplicationContext(),R.drawable.apk_gradient);

            }

            return drawable;

        }
        catch (Exception ex)
        {

            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + ex.getLocalizedMessage());
            return null;
        }
    }



    /**
     * Every branch returns doc_remove_dialog_bg, so the result is the same for any non-null
     * action. It returns null when there is no application context or when anything throws.
     */
    public Drawable getDrawable(String action){

        if (getApplicationContext() == null)
            return null;

        try {

            Drawable drawable=null;

          if (action.equals(getString(R.string.apk))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (action.equals(getString(R.string.zip))) {


                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (action.equals(getString(R.string.vcf))) {


                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (action.equals(getString(R.string.audios))) {


                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (action.equals(getString(R.string.videos))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (action.equals(getString(R.string.images))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            } else if (action.equals(getString(R.string.documents))) {

                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            }
            else
            {
                drawable= ContextCompat
                        .getDrawable(getApplicationContext(), R.drawable.doc_remove_dialog_bg);
            }

            return drawable;


        }
        catch (Exception ex)
        {

            return null;
        }
    }





    /**
     * The intent extra is only a first value. initViews overwrites duplicateResults whenever
     * DuplicateFilesResultsManager holds results.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_layout);

        Log.d("===", "resultActivity onCreate");


        backgroundImage = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);

        toolbarText=findViewById(R.id.toolbarText);
        viewPager = findViewById(R.id.viewpager);
        // Cast from Serializable. A missing extra leaves the field null until initViews may fill
        // it from the manager.
        duplicateResults = (DuplicateResults) getIntent().getSerializableExtra("duplicateResults");


        initViews();

    }


    @Override
    public void onStart() {


        super.onStart();
    }


    @Override
    public void onResume() {

        super.onResume();
        // Re-registered on every resume, so ActivityManager points at this activity whenever it
        // returns to the foreground.
        ActivityManager.getInstance().setCurrentActivity(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every page sets the same background and status bar colour, so the chosen page does not
     * change the look.
     */
    @Override
    public void onPageSelected(int position) {
        backgroundImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.main_tool));
        setStatusBarColor(R.color.colorPrimaryDark);


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {


        super.onDestroy();

    }


    /**
     * this method is used to map HashMap ArrayList to ArrayList because by this way
     * we can fit result in recylerview.
     *
     * @param hashMapArrayList HashMap to be converted to ArrayList
     * @return ArrayList containing all the objects from the HashMap
     */
    private ArrayList<Object> mapHashMapToList(HashMap<Long, ArrayList<File>> hashMapArrayList) {

        // Builds a flat list with each non-empty group's 1-based number followed by one Duplicate
        // per file. For example, {100:[a,b], 200:[c,d,e]} gives [1, a, b, 2, c, d, e], in the
        // HashMap's key order, not sorted by size. Numbering restarts at 1 on each call.
        ArrayList<Object> resultArrayList = new ArrayList<>();
        ArrayList<Long> sizeKeyList;

        if (hashMapArrayList != null && hashMapArrayList.size() > 0) {

            resultArrayList = new ArrayList<>();
            ArrayList<File> temp;
            int count = 1;
            // Keys are copied into a list before iterating. Empty or null groups are skipped, so
            // they do not use up a number.
            sizeKeyList = new ArrayList<>(hashMapArrayList.keySet());

            for (long size : sizeKeyList) {
                temp = hashMapArrayList.get(size);

                if (temp != null && temp.size() > 0) {

                    resultArrayList.add(count);

                    for (int i = 0; i < temp.size(); i++) {
                        Duplicate duplicate = new Duplicate();
                        duplicate.setFile(temp.get(i));
                        // Only the first file of each group is set to unchecked. The other rows
                        // keep whatever checked state Duplicate starts with.
                        if (i == 0) {
                            duplicate.setChecked(false);
                        }
                        resultArrayList.add(duplicate);
                    }
                    count++;
                }
            }
        }
        return resultArrayList;
    }


    /**
     * Each call creates a new task. AsyncTask.execute on the default executor runs tasks one after
     * another, so two quick requests delete in order rather than in parallel.
     */
    @Override
    public void deleteDuplicateFile(final String category, ArrayList<File> filesSelectedForDeletion,  ArrayList<File> arrayList) {

        // The third list is passed on as the task's arrayList2.
        DeleteAsyntask deleteAsynctask=new DeleteAsyntask(  category,  filesSelectedForDeletion,arrayList);

        deleteAsynctask.execute();
    }

    /**
     * Stores the current results in DuplicateFilesResultsManager first, so the manager and this
     * activity share the same object. The three extension maps for the category are then flattened
     * and joined. Any other category name gives an empty list, and group numbers restart for each
     * extension, as in [1, x, y, 1, z, w].
     */
    @Override
    public ArrayList<Object> getDuplicateResults(String category) {
        DuplicateFilesResultsManager.getInstance().setDuplicateResults(duplicateResults);
        ArrayList<Object> resultArrayList = new ArrayList<>();

        if (category.equals(getString(R.string.images))) {

            resultArrayList.addAll(mapHashMapToList(duplicateResults.getJpeg()));
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getJpg()));
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getPng()));

        } else if (category.equals(getString(R.string.videos))) {

            // The videos category is built from the m4a, mkv and mp4 maps.
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getM4a()));
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getMkv()));
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getMp4()));

        } else if (category.equals(getString(R.string.audios))) {

            resultArrayList.addAll(mapHashMapToList(duplicateResults.getAac()));
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getMp3()));
            resultArrayList.addAll(mapHashMapToList(duplicateResults.getAmr()));

        }
        return resultArrayList;
    }


    @Override
    public void onBackPressed() {

        // Set before super.onBackPressed() finishes the activity, so the caller receives
        // RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar, loads the results and the pager, and then jumps to a starting page.
     */
    private void initViews() {

        // The toolbar's own title is cleared, so the visible heading comes from toolbarText.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarText.setText(R.string.duplicateFiles);

        setStatusBarColor(R.color.colorPrimaryDark);
        // The navigation arrow enabled below uses toolbarClick, which finishes with the same
        // RESULT_OK as a back press.
        toolbar.setNavigationOnClickListener(new toolbarClick());

       getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // When the manager holds no results, the pager is left without an adapter and the
        // background does not animate.
        if (DuplicateFilesResultsManager.getInstance().getDuplicateResults() != null) {
            duplicateResults = DuplicateFilesResultsManager.getInstance().getDuplicateResults();

            if (duplicateResults != null) {
                Log.d("====", "duplicateResults if");

                // These debug logs run the full flattening of four video maps just to print their
                // sizes.
                Log.d("===","ResultActivity videos  getMp4 :::  "+mapHashMapToList(duplicateResults.getMp4()).size());
                Log.d("===","ResultActivity videos  getMkv :::  "+mapHashMapToList(duplicateResults.getMkv()).size());
                Log.d("===","ResultActivity videos  getM4a :::  "+mapHashMapToList(duplicateResults.getM4a()).size());
                Log.d("===","ResultActivity videos  get_3gp :::  "+mapHashMapToList(duplicateResults.get_3gp()).size());


                viewPager.setAdapter(new DuplicateFileResultsPagerAdapter(ResultActivityNew.this, getSupportFragmentManager(), duplicateResults));
                viewPager.addOnPageChangeListener(ResultActivityNew.this);
                // Scales from 1x to 1.25x on both axes. With this constructor the pivot is the
                // view's top-left corner.
                ScaleAnimation anim = new ScaleAnimation(1f, 1.25f, 1f, 1.25f);

                // Ten seconds each way, reversing forever, so the image keeps zooming in and out.
                anim.setDuration(10000);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);

                backgroundImage.startAnimation(anim);


            } else {
                Log.d("===", "duplicateResults :: else");
            }
        } else {
            Log.d("===", "DuplicateFilesResultsManager getInstance :: else");
        }

        if (getIntent().hasExtra(getString(R.string.selectedItems))) {
            // Read as an integer list from the intent key named by the selectedItems string
            // resource.
            selectedItems = getIntent().getIntegerArrayListExtra(getString(R.string.selectedItems));
        }

        // Only the first entry is used, as the page index to open.
        if (selectedItems != null && selectedItems.size() > 0)
            viewPager.setCurrentItem(selectedItems.get(0));


    }

    //toolbar back button

    class toolbarClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Gives the same RESULT_OK as onBackPressed, but finishes directly.
            setResult(RESULT_OK);
            finish();

        }
    } 

    /**
     * Filled from the intent in initViews. Only its first element is read.
     */
    private ArrayList<Integer> selectedItems;

    /**
     * The map is chosen by the file name's suffix; the category argument is not used. The check is
     * case-sensitive, so "IMG.JPG" matches nothing and returns null. Null is also returned when
     * the matching map is null or has no keys. ".doc" is tested before ".docx", but "a.docx" does
     * not end with ".doc", so each suffix reaches its own branch.
     */
    public HashMap<Long, ArrayList<File>> getAllFilesOfGivenCategory(String category, File filePath) {
        HashMap<Long, ArrayList<File>> filesOfGivenCategory = null;
        if (filePath.getName().endsWith(".apk")) {
            if (duplicateResults.getApk() != null && duplicateResults.getApk().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getApk();
            }
        } else if (filePath.getName().endsWith(".zip")) {
            if (duplicateResults.getZip() != null && duplicateResults.getZip().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getZip();
            }
        } else if (filePath.getName().endsWith(".vcf")) {
            if (duplicateResults.getVcf() != null && duplicateResults.getVcf().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getVcf();
            }
        } else if (filePath.getName().endsWith(".mp3")) {
            if (duplicateResults.getMp3() != null && duplicateResults.getMp3().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getMp3();
            }
        } else if (filePath.getName().endsWith(".aac")) {
            if (duplicateResults.getAac() != null && duplicateResults.getAac().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getAac();
            }
        } else if (filePath.getName().endsWith(".amr")) {
            if (duplicateResults.getAmr() != null && duplicateResults.getAmr().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getAmr();
            }
        } else if (filePath.getName().endsWith(".m4a")) {
            if (duplicateResults.getM4a() != null && duplicateResults.getM4a().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getM4a();
            }
        } else if (filePath.getName().endsWith(".ogg")) {
            if (duplicateResults.getOgg() != null && duplicateResults.getOgg().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getOgg();
            }
        } else if (filePath.getName().endsWith(".wav")) {
            if (duplicateResults.getWav() != null && duplicateResults.getWav().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getWav();
            }
        } else if (filePath.getName().endsWith(".flac")) {
            if (duplicateResults.getFlac() != null && duplicateResults.getFlac().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getFlac();
            }
        } else if (filePath.getName().endsWith(".3gp")) {
            if (duplicateResults.get_3gp() != null && duplicateResults.get_3gp().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.get_3gp();
            }
        } else if (filePath.getName().endsWith(".mp4")) {
            if (duplicateResults.getMp4() != null && duplicateResults.getMp4().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getMp4();
            }
        } else if (filePath.getName().endsWith(".mkv")) {
            if (duplicateResults.getMkv() != null && duplicateResults.getMkv().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getMkv();
            }
        } else if (filePath.getName().endsWith(".webm")) {
            if (duplicateResults.getWebm() != null && duplicateResults.getWebm().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getWebm();
            }
        } else if (filePath.getName().endsWith(".jpg")) {
            if (duplicateResults.getJpg() != null && duplicateResults.getJpg().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getJpg();
            }
        } else if (filePath.getName().endsWith(".jpeg")) {
            if (duplicateResults.getJpeg() != null && duplicateResults.getJpeg().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getJpeg();
            }
        } else if (filePath.getName().endsWith(".png")) {
            if (duplicateResults.getPng() != null && duplicateResults.getPng().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getPng();
            }
        } else if (filePath.getName().endsWith(".bmp")) {
            if (duplicateResults.getBmp() != null && duplicateResults.getBmp().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getBmp();
            }
        } else if (filePath.getName().endsWith(".gif")) {
            if (duplicateResults.getGif() != null && duplicateResults.getGif().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getGif();
            }
        } else if (filePath.getName().endsWith(".doc")) {
            if (duplicateResults.getDoc() != null && duplicateResults.getDoc().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getDoc();
            }
        } else if (filePath.getName().endsWith(".docx")) {
            if (duplicateResults.getDocx() != null && duplicateResults.getDocx().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getDocx();
            }
        } else if (filePath.getName().endsWith(".html")) {
            if (duplicateResults.getHtml() != null && duplicateResults.getHtml().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getHtml();
            }
        } else if (filePath.getName().endsWith(".pdf")) {
            if (duplicateResults.getPdf() != null && duplicateResults.getPdf().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getPdf();
            }
        } else if (filePath.getName().endsWith(".txt")) {
            if (duplicateResults.getTxt() != null && duplicateResults.getTxt().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getTxt();
            }
        } else if (filePath.getName().endsWith(".xml")) {
            if (duplicateResults.getXml() != null && duplicateResults.getXml().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getXml();
            }
        } else if (filePath.getName().endsWith(".xlsx")) {
            if (duplicateResults.getXlsx() != null && duplicateResults.getXlsx().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getXlsx();
            }
        } else if (filePath.getName().endsWith(".js")) {
            if (duplicateResults.getJs() != null && duplicateResults.getJs().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getJs();
            }
        } else if (filePath.getName().endsWith(".css")) {
            if (duplicateResults.getCss() != null && duplicateResults.getCss().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getCss();
            }
        } else if (filePath.getName().endsWith(".dat")) {
            if (duplicateResults.getDat() != null && duplicateResults.getDat().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getDat();
            }
        } else if (filePath.getName().endsWith(".cache")) {
            if (duplicateResults.getCache() != null && duplicateResults.getCache().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getCache();
            }
        } else if (filePath.getName().endsWith(".nomedia")) {
            if (duplicateResults.getNomedia() != null && duplicateResults.getNomedia().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getNomedia();
            }
        } else if (filePath.getName().endsWith(".emptyshow")) {
            if (duplicateResults.getEmptyshow() != null && duplicateResults.getEmptyshow().keySet().size() > 0) {
                filesOfGivenCategory = duplicateResults.getEmptyshow();
            }
        }
        return filesOfGivenCategory;
    }

    /**
     * True when the file's canonical path starts with one of the secondary volume roots from
     * getExtSdCardPaths.
     */
    public static boolean isOnExtSdCard(File file, Context c) {
        return getExtSdCardFolder(file, c) != null;
    }

    /**
     * Returns the first root that prefixes the file's canonical path. It returns null when none
     * does, or when the canonical path cannot be resolved.
     */
    private static String getExtSdCardFolder(File file, Context context) {
        String[] extSdPaths = getExtSdCardPaths(context);
        int i = 0;
        while (i < extSdPaths.length) {
            try {
                if (!file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    i++;
                } else {
                    return extSdPaths[i];
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null below API 21. On API 23 and up, it lists the storage volumes through
     * reflection, and for each removable volume it may start that volume's access intent with
     * request code 0. It returns null when the file is under no secondary root. Otherwise it returns
     * the file's document in the card root tree granted under sdCardUri, or null if it isn't there.
     */
    public DocumentFile getDocumentFile(String category, File file, boolean isDirectory, Context context) {
        if (VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        // Below API 23 the block below is skipped and this value is unused. On API 23 and up, it
        // is replaced only when a volume is removable, so with no removable volume it stays
        // non-null and the tree walk still runs.
        String baseFolder = "/storage";
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Class clazz;
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                // StorageVolume and its methods are reached through reflection.
                clazz = Class.forName("android.os.storage.StorageVolume");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                clazz = null;
            }

            Method getVolumeList = null, getPath = null, isRemovable = null, createAccessIntent = null, getUuid = null;
            Intent intent;
            String storagePath;
            String uuid;

            try {
                getVolumeList = mStorageManager.getClass()
                        .getMethod("getVolumeList");
                getUuid = clazz.getMethod("getUuid");
                getPath = clazz.getMethod("getPath");
                isRemovable = clazz.getMethod("isRemovable");
                // Always true at this point, since this code runs only on API 23 and up.
                if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    createAccessIntent = clazz.getMethod("createAccessIntent", String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Object result = null;
            try {
                result = getVolumeList.invoke(mStorageManager);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // getVolumeList is invoked reflectively and returns an Object, so
            // java.lang.reflect.Array reads its length and elements.
            final int length = Array.getLength(result);
            Log.d(TAG, "no of extern storages " + length);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                try {
                    // A volume whose path or uuid cannot be read is skipped with continue.
                    storagePath = (String) getPath.invoke(storageVolumeElement);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    continue;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    continue;
                }

                try {
                    uuid = (String) getUuid.invoke(storageVolumeElement);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    continue;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    continue;

                }
                Boolean removable = null;
                try {
                    removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                // For each removable volume, baseFolder is recomputed for the same file, so with
                // several removable volumes the last one decides whether null is returned.
                if (removable) {
                    baseFolder = getExtSdCardFolder(file, context);

                    intent = null;
                    if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // A null directory name asks for access to the whole volume.
                            intent = (Intent) createAccessIntent.invoke(storageVolumeElement, (Object) null);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();

                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        if (intent != null && VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Started once for each removable volume that yields an intent, so two
                            // cards start two requests, all with request code 0.
                            startActivityForResult(intent, 0);
                        }
                    }
                }

            }

            // Null here means the file is under no secondary root, so there is no tree to walk.
            if (baseFolder == null) {
                return null;
            }
        }

        // The absolute path is cut below by the length of a root that was matched against the
        // canonical path.
        String name = file.getAbsolutePath();
        Log.d(TAG, " converted path " + name);
        // The card root tree that the user granted (sdCardUri) is walked down to the file.
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(PreferenceManager.getDefaultSharedPreferences(context).getString("sdCardUri", "")));
        // Example: root "/storage/card" and file "/storage/card/DCIM/a.jpg" leave "/DCIM/a.jpg",
        // which splits into "", "DCIM", "a.jpg". The empty part is skipped, and findFile steps
        // into DCIM and then a.jpg. Once a step finds nothing, document stays null for the rest of
        // the walk.
        for (String part : name.substring(getExtSdCardFolder(file, context).length()).split("/")) {
            if (document != null && !part.isEmpty())
                document = document.findFile(part);
        }
        return document;

    }

    /**
     * Lists the root folders of the secondary storage volumes by taking each app-specific external
     * files directory except the primary one and cutting it at "/Android/data". For example,
     * "/storage/card/Android/data/pkg/files/external" becomes "/storage/card". When none is found,
     * it returns the single fallback "/storage/sdcard1".
     */
    private static String[] getExtSdCardPaths(Context context) {
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs can hold null entries for volumes that are not available, hence the
        // null check.
        for (File file : context.getExternalFilesDirs("external")) {
            // The primary volume's directory is excluded by comparing against getExternalFilesDir,
            // so only secondary volumes remain.
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("log", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    // If canonicalization fails, the path cut from the absolute path is kept as it
                    // is.
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            paths.add("/storage/sdcard1");
        }
        return paths.toArray(new String[0]);
    }
}
