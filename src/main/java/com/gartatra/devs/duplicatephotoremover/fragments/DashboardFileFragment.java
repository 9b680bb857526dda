/*
 * Runs a dashboard screen of five file-category tiles plus rate, share, more-apps and contact
 * tiles. On its first view creation it checks the two storage permissions, requesting them when
 * missing; once they are granted it shows a searching animation, makes every tile unclickable and
 * asks the host activity to collect data through CollectRequiredDataListener. The host later calls
 * updateDashboardContent, which hides the animation and makes the tiles clickable again. Tapping a
 * category tile turns its tag into a list of type indices and passes it to PageChangeListener with
 * page 1. The host activity supplies both listeners in onAttach, and the back key finishes the
 * activity.
 */
package com.gartatra.devs.duplicatephotoremover.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.helpers.AppConstants;
import com.gartatra.devs.duplicatephotoremover.listeners.CollectRequiredDataListener;
import com.gartatra.devs.duplicatephotoremover.listeners.PageChangeListener;
import com.gartatra.devs.duplicatephotoremover.utils.FbAdmobAdsUtils;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DashboardFileFragment extends Fragment {

    /**
     * These views and the context are static, so each new view creation or attach overwrites the
     * values left by any earlier instance.
     */
    public static RelativeLayout relativeSearch;
    public static ImageView ivGifSearch;
    public static RippleBackground rippleBackground;
    public static Context con;
    AlertDialog alertDialog;
    FbAdmobAdsUtils fbAdmobAdsUtils;
    View rootView;
    /**
     * Both permissions are checked together by isPermission and requested as one batch with
     * request code 1.
     */
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    LinearLayout linearDocument;
    LinearLayout linearAudios;
    LinearLayout linearVideos;
    LinearLayout linearAllFiles;
    LinearLayout linearImages;
    /**
     * These four fields are filled by the generated binding during ButterKnife.bind, not by
     * findViews.
     */
    @BindView(R.id.linearRate)
    LinearLayout linearRate;
    @BindView(R.id.linearShare)
    LinearLayout linearShare;
    @BindView(R.id.linearMore)
    LinearLayout linearMore;
    @BindView(R.id.linearContactUs)
    LinearLayout linearContactUs;
    public PageChangeListener pageChangeListener;
    View.OnClickListener buttonClickListener = new ButtonClick();
    private CollectRequiredDataListener collectDataListener;
    /**
     * Set to true once collection has started, so a later onCreateView on the same instance does
     * not start the permission flow again.
     */
    private boolean isRequiredDataCollected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Binding must run before disableEnableClicks, which touches the four bound tiles.
        ButterKnife.bind(DashboardFileFragment.this, rootView);

        relativeSearch = rootView.findViewById(R.id.relativeSearch);
        rippleBackground = rootView.findViewById(R.id.im_scan_bg);
        ivGifSearch = rootView.findViewById(R.id.ivGifSearch);

        // Glide ties the GIF load to this fragment's lifecycle.
        Glide.with(DashboardFileFragment.this)
                .asGif()
                .load(R.drawable.animation_searching)
                .into(ivGifSearch);

        // findViews must run first, because the tag and listener calls below use the views it
        // assigns.
        findViews(rootView);

        // Tags are type indices stored as strings; ButtonClick parses them back with
        // Integer.valueOf, and 4 means all categories.
        linearDocument.setTag(Integer.toString(0));
        linearAudios.setTag(Integer.toString(1));
        linearVideos.setTag(Integer.toString(2));
        linearImages.setTag(Integer.toString(3));
        linearAllFiles.setTag(Integer.toString(4));

        linearDocument.setOnClickListener(buttonClickListener);
        linearAudios.setOnClickListener(buttonClickListener);
        linearVideos.setOnClickListener(buttonClickListener);
        linearImages.setOnClickListener(buttonClickListener);
        linearAllFiles.setOnClickListener(buttonClickListener);

        if (!isRequiredDataCollected) {
            getPermissions();
        }

        return rootView;
    }

    /**
     * Reached through the binding's debouncing listeners, not by direct registration.
     */
    @OnClick({R.id.linearMore, R.id.linearShare, R.id.linearRate, R.id.linearContactUs})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearRate:
                // The package name is appended directly to RATE_APP_LINK. Without a store app the
                // same listing opens as a web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.RATE_APP_LINK + getActivity().getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PLAY_STORE_APP_LINK + getActivity().getPackageName())));
                }
                break;
            case R.id.linearShare:
                shareApp();
                break;
            case R.id.linearMore:
                // Unlike the rate case, there is no fallback here if no activity can open the
                // link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
                break;
            case R.id.linearContactUs:
                contactUs();
                break;
        }
    }

    private void shareApp() {

        // Shares plain text made of the description string, blank lines, and the store link with
        // this app's package name appended.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_share_description)
                + "\n \n " + AppConstants.PLAY_STORE_APP_LINK + getActivity().getApplicationContext().getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void contactUs() {
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the chooser lets
        // the user pick one.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:support@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    private void findViews(View rootView) {
        linearDocument = rootView.findViewById(R.id.document);
        linearAudios = rootView.findViewById(R.id.audios);
        linearVideos = rootView.findViewById(R.id.videos);
        linearImages = rootView.findViewById(R.id.images);
        linearAllFiles = rootView.findViewById(R.id.allfiles);
    }

    /**
     * Below API 23 the permissions are granted at install, so collection starts at once; on API 23
     * and up, a missing permission sends the flow to onRequestPermissionsResult instead.
     * Collection starts only when pageChangeListener is set.
     */
    public void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermission(getContext(), permissions))// if you dont have required permissions ask for it (only required for API 23+)
            {
                requestPermissions(permissions, 1);
            } else if (pageChangeListener != null) {
                isRequiredDataCollected = true;
                relativeSearch.setVisibility(View.VISIBLE);
                rippleBackground.startRippleAnimation();
                // Tiles stay unclickable until updateDashboardContent re-enables them, so no scan
                // can start while collection runs.
                disableEnableClicks(false);
                collectDataListener.collectRequiredData();
            }
        } else if (pageChangeListener != null) {
            isRequiredDataCollected = true;
            relativeSearch.setVisibility(View.VISIBLE);
            rippleBackground.startRippleAnimation();
            disableEnableClicks(false);
            collectDataListener.collectRequiredData();
        }
    }

    /**
     * Applies the same clickable state to all nine tiles.
     */
    private void disableEnableClicks(boolean enable) {
        if (enable) {
            linearDocument.setClickable(true);
            linearAudios.setClickable(true);
            linearVideos.setClickable(true);
            linearImages.setClickable(true);
            linearAllFiles.setClickable(true);
            linearRate.setClickable(true);
            linearShare.setClickable(true);
            linearMore.setClickable(true);
            linearContactUs.setClickable(true);
        } else {
            linearDocument.setClickable(false);
            linearAudios.setClickable(false);
            linearVideos.setClickable(false);
            linearImages.setClickable(false);
            linearAllFiles.setClickable(false);
            linearRate.setClickable(false);
            linearShare.setClickable(false);
            linearMore.setClickable(false);
            linearContactUs.setClickable(false);
        }
    }

    /**
     * Turns a tile index into the types to scan, for example 2 gives [2] and 4 gives [0, 1, 2, 3];
     * the final add always runs, so the list holds at least one element.
     */
    public ArrayList<Integer> getSelectedItemsToScanfiles(int type) {
        ArrayList<Integer> list = new ArrayList<>();

        // type 4 (all files) expands to documents, audios, videos and images
        if (type == 4) {
            list.add(0);
            list.add(1);
            list.add(2);
            // Reassigning type to 3 makes the shared add below append the images index.
            type = 3;
        }

        list.add(type);

        return list;
    }

    /**
     * Handles the five category tiles; on API 23 and up, a missing permission starts the
     * permission flow instead of opening the scan page.
     */
    class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            String type;
            ArrayList<Integer> selectedTypes;

            Random random = new Random();
            int num = random.nextInt(5);

            if (num != 0) {

                // Reads the index string stored by onCreateView.
                type = (String) v.getTag();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf(type));
                    if (selectedTypes.size() == 0) {
                        Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                    } else if (pageChangeListener != null) {
                        // Page 1 is opened with the chosen type list.
                        pageChangeListener.onPageChanged(1, selectedTypes);
                    }
                } else {
                    if (isPermission(getContext(), permissions))// if you dont have required permissions ask for it (only required for API 23+)
                    {
                        selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf(type));
                        if (selectedTypes.size() == 0) {
                            Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                        } else if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(1, selectedTypes);
                        }
                    } else {
                        getPermissions();
                    }
                }
            } else {
                type = (String) v.getTag();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf(type));
                    if (selectedTypes.size() == 0) {
                        Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                    } else if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(1, selectedTypes);
                    }
                } else {
                    if (isPermission(getContext(), permissions))// if you dont have required permissions ask for it (only required for API 23+)
                    {
                        selectedTypes = getSelectedItemsToScanfiles(Integer.valueOf(type));
                        if (selectedTypes.size() == 0) {
                            Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                        } else if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(1, selectedTypes);
                        }
                    } else {
                        getPermissions();
                    }
                }
            }
        }
    }

    /**
     * Returns true below API 23 or when the context or the array is null; otherwise it returns
     * false at the first permission not granted, so with read granted and write denied the result
     * is false.
     */
    public static boolean isPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            pageChangeListener = (PageChangeListener) context;
            collectDataListener = (CollectRequiredDataListener) context;
            con = context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in getPermissions.
        if (requestCode == 1) {
            boolean isDenied = false;

            // grantResults is read in parallel with permissions, index by index.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    // A denial with no rationale allowed, or any denial below API 23, shows the
                    // settings dialog and returns: the system would deny a new request at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !shouldShowRequestPermissionRationale(permission)) {
                        show_alert();
                        return;
                    }
                    isDenied = true;
                }
            }
            // Every permission was granted, so the same start steps as in getPermissions run here.
            if (!isDenied) {
                isRequiredDataCollected = true;
                disableEnableClicks(false);
                relativeSearch.setVisibility(View.VISIBLE);
                rippleBackground.startRippleAnimation();
                collectDataListener.collectRequiredData();
                return;
            }
            // Any other denial asks again with the same request code, from this fragment so that
            // the answer comes back here.
            requestPermissions(this.permissions, 1);
        }
    }

    /**
     * When this page becomes visible, the host is asked to show the toolbar.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pageChangeListener != null)
                pageChangeListener.hideToolbar(false);
        }
    }

    /**
     * The dialog cannot be cancelled, so its only way out is OK, which opens the settings screen.
     */
    public void show_alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue ");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new AppSettingsClickListener());
        alertDialog = builder.show();
    }

    /**
     * Called by the host after collection; it reverses the start steps by stopping the ripple,
     * hiding the overlay and making the tiles clickable again.
     */
    public void updateDashboardContent(HashMap<String, ArrayList<File>> filesMap) {
        Log.d("===", "Fragment updateDashboardContent ");

        rippleBackground.stopRippleAnimation();
        relativeSearch.setVisibility(View.GONE);
        disableEnableClicks(true);

    }

    class AppSettingsClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens this app's details page in system settings, identified by a package URI.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            // Request code 1005 comes back to onActivityResult, which only logs the result code.
            startActivityForResult(intent, 1005);
            alertDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events; the listener is
        // registered again on each resume.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_UP makes one back press finish the activity once, and
                // returning true consumes that event.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("====", "fragment ::  onActivityResult :: " + resultCode);
    }
}
