/*
 * Shows one category's duplicate file groups in a list and lets the user send the checked copies
 * for deletion. onCreateView reads the category and a serialized DuplicateResults from the
 * arguments, flattens its JPEG, JPG and PNG maps into one mixed list of Integer group headers and
 * Duplicate items, and builds the adapter on that list; the adapter reports unchecks through
 * onItemUnchecked so the count and size label is recomputed. The delete bar asks for confirmation,
 * then, when removable storage is mounted and no SD card tree is stored in preferences, first
 * sends the user through the system folder picker to choose the card root. Checked items are then
 * removed from the list and their files passed to the attached context, cast to
 * DuplicateResultsListener in onAttach.
 */
package com.gartatra.devs.duplicatephotoremover.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.adapters.DuplicatefileItemAdapterNew;
import com.gartatra.devs.duplicatephotoremover.helpers.LogHelper;
import com.gartatra.devs.duplicatephotoremover.listeners.DuplicateResultsListener;
import com.gartatra.devs.duplicatephotoremover.listeners.ItemUncheckedListener;
import com.gartatra.devs.duplicatephotoremover.models.Duplicate;
import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;
import com.gartatra.devs.duplicatephotoremover.utils.Utility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DuplicateFilesFragment extends Fragment implements ItemUncheckedListener {
    /**
     * Category name read from the arguments under the R.string.category key and passed to the
     * adapter and the listener. The color and drawable helpers call equals on it, so a null value
     * sends them to their fallback return.
     */
    public String category;
    /**
     * Flat list in which each Integer is a group header id and the Duplicate items after it belong
     * to that group. Deletion removes Duplicates in place but leaves every header.
     */
    private ArrayList<Object> duplicates;
    LinearLayout linearDeleteNow;
    LinearLayout linearDeleteNowMain;
    SharedPreferences preferences;
    LinearLayout linearNoDuplicates;
    TextView tvDeleteNow;
    TextView tvFileCountSize;
    TextView tvNoDuplicates;
    DuplicatefileItemAdapterNew adapter;
    RecyclerView recyclerView;
    /**
     * Set in onAttach by casting the context; it stays null if that cast fails.
     */
    private DuplicateResultsListener listener;
    private final String TAG = DuplicateFilesFragment.class.getSimpleName();
    /**
     * Set the first time onCreateView reaches the empty-list case; nothing else in this class
     * reads it.
     */
    private boolean nativeAdCalled = false;

    /**
     * One duplicate group as built by getData: its header id and the items under it.
     */
    public class CommonBean implements Serializable {
        public int groupId;
        public ArrayList<Duplicate> duplicateArrayList;
    }


    ArrayList<CommonBean> commonBeanArrayList = new ArrayList<>();
    /**
     * Most recent header id seen by getData; it selects which beans receive the current item list.
     */
    int lastGroupId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_duplicate_items, container, false);
        findViews(view);
        initViews(view);

        // Without arguments, the list, the adapter and the totals are not set up at all.
        if (getArguments() != null) {
            category = getArguments().getString(getString(R.string.category));
            Log.d("====", "DuplicateFilesFragment ::: category :::  " + category);
            DuplicateResults duplicateResults = (DuplicateResults) getArguments().getSerializable("duplicateResults");
            // Reports the category to the listener before the list is built.
            listener.getDuplicateResults(category);
            if (duplicateResults != null) {
                Log.d("===", "duplicates videos  getMp4 :::  " + mapHashMapToList(duplicateResults.getMp4()).size() + " ::::  videos  getMkv :::  " + mapHashMapToList(duplicateResults.getMkv()).size() + " ::::  videos  getM4a :::  " + mapHashMapToList(duplicateResults.getM4a()).size() + " ::::  videos  getM4a :::  " + mapHashMapToList(duplicateResults.get_3gp()).size());
            }


            // Only the three image maps go into the list; the video and audio maps are read just
            // for the log lines. Each mapHashMapToList call numbers its headers from 1 again, so
            // the same header id can appear once per map.
            duplicates = new ArrayList<>();
            if (duplicateResults != null) {
                Log.d("===", "duplicateResults data found");

                duplicates.addAll(mapHashMapToList(duplicateResults.getJpeg()));
                duplicates.addAll(mapHashMapToList(duplicateResults.getJpg()));
                duplicates.addAll(mapHashMapToList(duplicateResults.getPng()));
                Log.d("===", "duplicates videos  getMp4 :::  " + mapHashMapToList(duplicateResults.getMp4()).size() + " ::::  videos  getMkv :::  " + mapHashMapToList(duplicateResults.getMkv()).size() + " ::::  videos  getM4a :::  " + mapHashMapToList(duplicateResults.getM4a()).size() + " ::::  videos  getM4a :::  " + mapHashMapToList(duplicateResults.get_3gp()).size());
            } else {
                Log.d("===", "duplicateResults is null");
            }
            // An empty result shows the no-duplicates message and hides the delete bar;
            // getFilesCountAndSize below applies the same check again.
            if (duplicates.size() == 0) {
                tvNoDuplicates.setTextColor(getColor());
                tvNoDuplicates.setVisibility(View.VISIBLE);
                linearNoDuplicates.setVisibility(View.VISIBLE);
                linearDeleteNowMain.setVisibility(View.GONE);

                if (duplicates != null && !nativeAdCalled) {
                    nativeAdCalled = true;

                }
            }
            // Totals and bar styling are set before the adapter exists; the adapter is then built
            // on duplicates with this fragment as its ItemUncheckedListener.
            getFilesCountAndSize();
            adapter = new DuplicatefileItemAdapterNew(getContext(), category, duplicates, this);
            recyclerView.setAdapter(adapter);
            Log.d("===", "this.duplicates ::: " + this.duplicates.size());


            // The grouped form is only logged here, and only when at least one header exists.
            ArrayList<CommonBean> finalCommonBeanArrayList = getData(this.duplicates);
            if (!finalCommonBeanArrayList.isEmpty()) {
                Log.d("===", "final commonBeanArrayList groupId ::: " + finalCommonBeanArrayList.get(0).groupId + " ::: duplicateArrayList ::: " + finalCommonBeanArrayList.get(0).duplicateArrayList.size());
            }


        }
        return view;
    }

    /**
     * Explains the SD card step in a dialog that cannot be canceled; its OK button closes it and
     * opens the folder picker. requestWindowFeature has to come before show, and the OK button can
     * only be found after the custom layout is set following show.
     */
    public void SDcardFilesDialog() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.sdcard_dialog);
        Button ok = dialog.findViewById(R.id.ok_sd);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                fileSearch();
            }
        });

    }

    /**
     * A picked tree counts as the SD card root only when three things hold: it comes from the
     * external storage provider, its tree document id ends with a colon (a volume root, not a
     * folder inside one), and the id lacks "primary", which marks internal storage. For example,
     * "primary:" fails the last test, and a root id followed by a folder name fails the second.
     */
    private static boolean checkIfSDCardRoot(Uri directoryUri) {
        return isExternalStorageDocument(directoryUri) && isRootUri(directoryUri) && !isInternalStorage(directoryUri);
    }


    private void findViews(View view) {
        linearDeleteNow = view.findViewById(R.id.deleteNow);
        linearDeleteNowMain = view.findViewById(R.id.deleteNowLayout);
        tvDeleteNow = view.findViewById(R.id.deleteNowText);
        tvFileCountSize = view.findViewById(R.id.fileCountAndSize);
        tvNoDuplicates = view.findViewById(R.id.noDuplicates);
        linearNoDuplicates = view.findViewById(R.id.noDuplicatesLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // With no item checked, the bar only shows a toast. Otherwise it opens a confirm dialog
        // whose buttons use getColor and whose header uses getDrawable(category).
        linearDeleteNow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (isAllItemsUnChecked()) {
                    Toast.makeText(getContext(), "Cannot delete, all items are unchecked", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_delete, null);
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setCancelable(false);

                    Button cancelButton = dialogView.findViewById(R.id.cancelButton);
                    cancelButton.setTextColor(getColor());
                    RelativeLayout headerDelete = dialogView.findViewById(R.id.header_delete);
                    headerDelete.setBackground(getDrawable(category));
                    Button okButton = dialogView.findViewById(R.id.okButton);
                    okButton.setTextColor(getColor());
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                    // A transparent window background lets only the inflated layout show, without
                    // the default dialog frame.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // An empty stored sdCardUri while removable storage is mounted means
                            // no SD card grant exists yet. In that case the picker runs first and
                            // the delete happens from onActivityResult; otherwise the checked
                            // items are removed at once.
                            if (preferences.getString("sdCardUri", "").equals("") && SDCardCheck()) {
                                SDcardFilesDialog();
                            } else {
                                deleteSelectedDuplicateItems();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Every branch of the category chain yields the same context, so any category resolves
     * R.color.black. It returns -1, an opaque white color int, when there is no context or when
     * the lookup throws, which includes a null category.
     */
    public int getColor() {
        int isWhite = -1;
        if (getContext() == null) {
            return isWhite;
        }
        try {
            return ContextCompat.getColor((
                            category.equals(getString(R.string.apk)) ? getContext() :
                                    category.equals(getString(R.string.zip)) ? getContext() :
                                            category.equals(getString(R.string.vcf)) ? getContext() :
                                                    category.equals(getString(R.string.audios)) ? getContext() :
                                                            category.equals(getString(R.string.videos)) ? getContext() :
                                                                    category.equals(getString(R.string.images)) ? getContext() :
                                                                            category.equals(getString(R.string.documents)) ? getContext() :
                                                                                    getContext()), R.color.black
            );
        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }
        return isWhite;
    }


    /**
     * A failed cast is only logged. The listener then stays null, and deleteSelectedDuplicateItems
     * skips its callback.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DuplicateResultsListener) context;

        } catch (Exception e) {
            LogHelper.logE("====", context.toString() + " must implement the DuplicateResultsListener");
        }
    }

    /**
     * Gives the delete bar the main_tool background and white text for both of its labels.
     */
    private void setDeleteNowLayoutTextColor() {

        Drawable drawable = getDrawable();
        int color = getDeleteNowTextColor();
        linearDeleteNow.setBackground(drawable);
        tvDeleteNow.setTextColor(color);
        tvFileCountSize.setTextColor(color);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("===", "duplicateFilesFragment");
        }
    }

    private void initViews(View view) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // parent layout are consumed there rather than passing to views behind it.
        view.findViewById(R.id.parentLayout).setOnClickListener(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Returns true when no Duplicate in the list is checked; headers are skipped. An empty list
     * also gives true, so the delete bar then only shows the toast.
     */
    public boolean isAllItemsUnChecked() {
        boolean isAllItemUnChecked = true;
        for (Object dup : duplicates) {
            if (!(dup instanceof Duplicate)) {
                continue;
            }
            Duplicate duplicate = (Duplicate) dup;

            if (duplicate.isChecked()) {
                isAllItemUnChecked = false;
            }
        }
        return isAllItemUnChecked;
    }

    /**
     * True for URIs from the system external storage documents provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Detects a tree on the primary internal volume of that provider. getTreeDocumentId expects a
     * tree URI like the one the folder picker returns.
     */
    public static boolean isInternalStorage(Uri uri) {
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * A tree id ending in a colon names a volume root, with no path after it.
     */
    private static boolean isRootUri(Uri uri) {
        return DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }

    /**
     * True only when getExternalFilesDirs returns at least two entries and the first two are
     * non-null; an entry is null while its volume is unavailable.
     */
    public boolean SDCardCheck() {
        if (getContext() == null) {
            return false;
        }

        // A second external files dir means removable storage is mounted
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(getContext(), null);

        // Index 0 is primary storage, and index 1 is the first secondary volume.
        if (externalFilesDirs.length > 1) {
            return externalFilesDirs[0] != null && externalFilesDirs[1] != null;
        }
        return false;
    }


    /**
     * Removes every checked Duplicate from the list and hands its file to
     * listener.deleteDuplicateFile; no file is touched here, and ids is passed empty. Headers
     * stay, so a group whose items were all checked keeps a header with nothing after it.
     */
    public void deleteSelectedDuplicateItems() {
        ArrayList<File> itemsToMove = new ArrayList<>();
        ArrayList<File> ids = new ArrayList<>();
        // Walking from the end keeps the indexes of unvisited entries valid after each remove.
        // With [1, A, B] and both A and B checked, removing index 2 and then 1 leaves [1]; a
        // forward loop would skip B once A's removal shifted it down.
        for (int i = this.duplicates.size() - 1; i >= 0; i--) {
            if (this.duplicates.get(i) instanceof Duplicate) {

                Duplicate duplicate = (Duplicate) this.duplicates.get(i);

                if (duplicate.isChecked()) {
                    try {
                        this.duplicates.remove(i);

                        itemsToMove.add(duplicate.getFile());
                    } catch (Exception ex) {
                        LogHelper.logE(TAG, "deleteSelectedDuplicateItems --> failed to remove index " + i + " from duplicates list: " + ex.getLocalizedMessage());
                    }
                }
            }
        }

        // The adapter exists only when onCreateView had arguments.
        if (adapter != null) {
            adapter.updateDataSet(duplicates);
        }

        // Totals are recomputed from what remains; with nothing left, the no-duplicates views
        // replace the delete bar.
        getFilesCountAndSize();

        if (listener != null) {
            listener.deleteDuplicateFile(category, itemsToMove, ids);

        }

    }

    /**
     * Opens the system folder picker; the result returns to onActivityResult under request code
     * 100.
     */
    public void fileSearch() {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 100);
    }

    /**
     * The folder picker's answer: an SD card root is kept, with its grant, under sdCardUri and the
     * delete runs; any other folder asks again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceling the picker gives a non-OK result, so nothing is stored or deleted.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            if (checkIfSDCardRoot(treeUri)) {
                // A persistable grant keeps read and write access to the tree after the app
                // restarts, so the stored sdCardUri stays usable for later deletes.
                getContext().getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                preferences.edit().putString("sdCardUri", treeUri.toString()).apply();
                deleteSelectedDuplicateItems();
            } else {
                SDcardFilesDialog();
            }
        }
    }


    /**
     * Uses the same chain as getColor but resolves R.color.white for any category. It falls back
     * to 0, fully transparent, when there is no context or on an exception such as a null
     * category.
     */
    public int getDeleteNowTextColor() {
        int color = 0;
        if (getContext() == null) {
            return color;
        }
        try {
            color = ContextCompat.getColor((
                            category.equals(getString(R.string.apk)) ? getContext() :
                                    category.equals(getString(R.string.zip)) ? getContext() :
                                            category.equals(getString(R.string.vcf)) ? getContext() :
                                                    category.equals(getString(R.string.audios)) ? getContext() :
                                                            category.equals(getString(R.string.videos)) ? getContext() :
                                                                    category.equals(getString(R.string.images)) ? getContext() :
                                                                            category.equals(getString(R.string.documents)) ? getContext() :
                                                                                    getContext()), R.color.white
            );
            return color;
        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }
        return color;
    }

    /**
     * Background for the delete bar: R.drawable.main_tool for any category, or null when there is
     * no context or the lookup throws.
     */
    public Drawable getDrawable() {

        if (getContext() == null) {
            return null;
        }
        try {
            Drawable drawable;
            drawable = ContextCompat.getDrawable(
                    (category.equals(getString(R.string.apk)) ? getContext() :
                            category.equals(getString(R.string.zip)) ? getContext() :
                                    category.equals(getString(R.string.vcf)) ? getContext() :
                                            category.equals(getString(R.string.audios)) ? getContext() :
                                                    category.equals(getString(R.string.videos)) ? getContext() :
                                                            category.equals(getString(R.string.images)) ? getContext() :
                                                                    category.equals(getString(R.string.documents)) ? getContext() :
                                                                            getContext()), R.drawable.main_tool
            );
            return drawable;
        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Header background for the confirm dialog: R.drawable.doc_dialog_header_back for any value.
     * The parameter shadows the field, and a null argument lands in the catch and returns null.
     */
    public Drawable getDrawable(String category) {

        if (getContext() == null) {
            return null;
        }
        try {
            Drawable drawable;
            drawable = ContextCompat.getDrawable(
                    (category.equals(getString(R.string.apk)) ? getContext() :
                            category.equals(getString(R.string.zip)) ? getContext() :
                                    category.equals(getString(R.string.vcf)) ? getContext() :
                                            category.equals(getString(R.string.audios)) ? getContext() :
                                                    category.equals(getString(R.string.videos)) ? getContext() :
                                                            category.equals(getString(R.string.images)) ? getContext() :
                                                                    category.equals(getString(R.string.documents)) ? getContext() :
                                                                            getContext()), R.drawable.doc_dialog_header_back
            );
            return drawable;
        } catch (Exception e) {
            LogHelper.logE(TAG, "Failed to set the Delete Now Layout text color: " + e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Counts checked Duplicates whose file still exists and sums their lengths; headers, unchecked
     * items and missing files add nothing. For example, checked files of 1000 and 2500 bytes plus
     * a checked file already gone give count 2 and size 3500, shown as "(2 File(s), " then
     * Utility.bytes2String(3500) then " size)".
     */
    public void getFilesCountAndSize() {
        long size = 0;
        int count = 0;
        // An empty list hides the delete bar and leaves the previous count text unchanged.
        if (this.duplicates.size() == 0) {
            tvNoDuplicates.setTextColor(getColor());
            tvNoDuplicates.setVisibility(View.VISIBLE);
            linearNoDuplicates.setVisibility(View.VISIBLE);
            linearDeleteNowMain.setVisibility(View.GONE);
        } else {
            for (int index = 0; index < this.duplicates.size(); index++) {

                if (!(this.duplicates.get(index) instanceof Duplicate)) {
                    continue;
                }
                Duplicate duplicate = (Duplicate) this.duplicates.get(index);

                if (duplicate.isChecked()) {
                    if (duplicate.getFile().exists()) {
                        count += 1;
                        size += duplicate.getFile().length();
                    }
                }
            }
            tvFileCountSize.setText("(" + count + " File(s), " + Utility.bytes2String(size) + " size)");
        }
        // setDeleteNowLayoutTextColor calls View.setBackground, which was added in API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setDeleteNowLayoutTextColor();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Makes one CommonBean per Integer header, in list order, each with that header's id and an
     * empty item list. After each entry, the current item list is assigned to every bean whose id
     * equals lastGroupId, so beans that share an id get the same assignment.
     */
    private ArrayList<CommonBean> getData(ArrayList<Object> duplicateArrayList) {
        ArrayList<CommonBean> commonBeans = new ArrayList<>();
        ArrayList<Duplicate> duplicates = new ArrayList<>();
        for (int i = 0; i < duplicateArrayList.size(); i++) {
            if (duplicateArrayList.get(i) instanceof Integer) {
                if (duplicateArrayList.get(i) instanceof Integer) {
                    lastGroupId = (int) duplicateArrayList.get(i);
                    duplicates = new ArrayList<>();
                    CommonBean commonBean = new CommonBean();
                    commonBean.groupId = (int) duplicateArrayList.get(i);
                    commonBean.duplicateArrayList = new ArrayList<>();
                    commonBeans.add(commonBean);
                } else {
                    Duplicate duplicate = (Duplicate) duplicateArrayList.get(i);
                    duplicates.add((Duplicate) duplicateArrayList.get(i));
                }
            }
            for (int j = 0; j < commonBeans.size(); j++) {
                if (commonBeans.get(j).groupId == lastGroupId) {
                    CommonBean commonBean = commonBeans.get(j);
                    commonBean.groupId = commonBeans.get(j).groupId;
                    commonBean.duplicateArrayList = duplicates;
                    commonBeans.set(j, commonBean);

                }
            }
        }
        return commonBeans;
    }


    @Override
    public void onItemUnchecked() {
        getFilesCountAndSize();

    }


    /**
     * Flattens a map of file groups into header ids and Duplicate items. Null or empty groups are
     * skipped without using an id, so ids stay consecutive from 1, and group order follows the
     * HashMap's undefined key order. For example, groups [a, b, c], [] and [d, e] give 1, a, b, c,
     * 2, d, e.
     */
    private ArrayList<Object> mapHashMapToList(HashMap<Long, ArrayList<File>> result) {
        ArrayList<Object> list = new ArrayList<>();
        if (result != null && result.size() > 0) {

            long currentDuplicateItemId = 1;
            ArrayList<Long> keys = new ArrayList<>(result.keySet());
            for (Long key : keys) {

                ArrayList<File> duplicateFiles = result.get(key);

                if (duplicateFiles != null && duplicateFiles.size() > 0) {

                    // Group header id, followed by the group's files
                    list.add((int) currentDuplicateItemId);


                    for (int index = 0; index < (duplicateFiles.size()); index++) {

                        Duplicate duplicate = new Duplicate();
                        duplicate.setFile(duplicateFiles.get(index));
                        // The first file of each group is explicitly unchecked, so deleting the
                        // checked items leaves that file out. The other items keep whatever
                        // checked state a new Duplicate starts with.
                        if (index == 0) {
                            duplicate.setChecked(false);


                        }
                        list.add(duplicate);
                    }

                    currentDuplicateItemId += 1;
                }
            }
        }
        return list;
    }
}
