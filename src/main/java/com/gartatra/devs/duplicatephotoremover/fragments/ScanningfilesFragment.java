/*
 * Runs the duplicate-file scan for the categories the host picked, then moves on to the results,
 * showing an interstitial ad in between when one is ready. Becoming visible reads the selected
 * indices from the host and starts a background thread. On that thread findDuplicateFiles queues
 * one WorkerThread per index into a thread pool, and the workers fill a shared DuplicateResults
 * through the host's getDuplicates. When the pool ends, an ad is shown and its dismissal opens the
 * results, or the results open at once; a stopped scan instead returns the host to page 0. The
 * Stop button sets isFromStopScanClick, so the same ad callbacks lead to stopScanning instead of
 * BackScreen.
 */
package com.gartatra.devs.duplicatephotoremover.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.activity.ResultActivityNew;
import com.gartatra.devs.duplicatephotoremover.helpers.LogHelper;
import com.gartatra.devs.duplicatephotoremover.listeners.CollectRequiredDataListener;
import com.gartatra.devs.duplicatephotoremover.listeners.PageChangeListener;
import com.gartatra.devs.duplicatephotoremover.managers.DuplicateFilesResultsManager;
import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanningfilesFragment extends Fragment {
    public static final String TAG = "===" + ScanningfilesFragment.class.getSimpleName();
    /**
     * Bound by ButterKnife.bind in onCreateView, so it is null until the view exists.
     */
    @BindView(R.id.stopbtn) AppCompatButton stopbtn;

    /**
     * Indices 0 to 3 read from the host in setUserVisibleHint. Each listed index adds one worker,
     * and the list is also passed on to the results screen.
     */
    private ArrayList<Integer> selectedItems;
    /**
     * Both listeners are cast from the attached context in onAttach. The listener cast comes
     * first, so a failed first cast leaves both null.
     */
    private CollectRequiredDataListener collectDataListener;
    public PageChangeListener listener;
    private Menu menu;
    /**
     * Replaced at each scan start. The workers write into it from pool threads, and BackScreen
     * hands it on.
     */
    private DuplicateResults duplicateResults;
    /**
     * Set by stopScanning and read after the pool has terminated to pick the stop route, then
     * reset.
     */
    private boolean isScanningStopped = false;
    /**
     * Null until the first scan; stopScanning only shuts it down when present.
     */
    private ThreadPoolExecutor threadPoolExecutor;
    private String title = null;


    /**
     * Created and loaded in loadAds; isAdLoaded decides whether it is shown.
     */
    com.facebook.ads.InterstitialAd interstitialAdFb;
    /**
     * Non-null only after a successful load, and set back to null when a load fails.
     */
    InterstitialAd interstitialAdAdmob;
    /**
     * Read by both ads' dismiss callbacks to choose stopScanning() over BackScreen() once the ad
     * closes. Set by Stop, cleared when a scan starts.
     */
    boolean isFromStopScanClick=false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onResume attaches the back-key handler to it.
        view = inflater.inflate(R.layout.fragment_scanning,container,false);
        ButterKnife.bind(this, view);
        // Loading starts with each new view, so an ad may be ready by the time the scan ends or
        // Stop is tapped.
        loadAds();
        return view;
    }

    /**
     * Starts loading both interstitials. Each one's dismissal runs stopScanning or BackScreen
     * depending on isFromStopScanClick. Both show sites call this again when neither ad was ready,
     * so a later show has a fresh chance.
     */
    private void loadAds() {

        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (isFromStopScanClick){
                    stopScanning();
                }else{

                    BackScreen();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load only logs. isAdLoaded then stays false, so the callers fall back
                // to the other ad or the direct route.
                Log.d("===","fb interstitial failed :: "+" "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        interstitialAdFb = new com.facebook.ads.InterstitialAd(getActivity(), getResources().getString(R.string.fb_init_id));
        interstitialAdFb.loadAd(interstitialAdFb.buildLoadAdConfig().withAdListener(adListener).build());

        AdRequest adRequest = new AdRequest.Builder().build();
        // The result arrives asynchronously. Until one of these callbacks runs,
        // interstitialAdAdmob keeps its previous value.
        InterstitialAd.load(getActivity(),getResources().getString(R.string.admob_init_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("===","interstitialAdAdmob loaded");
                interstitialAdAdmob = interstitialAd;
                // The dismissal callback has to be in place before show is called, so it is
                // attached as soon as the ad arrives.
                setAdsListener(interstitialAdAdmob);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                super.onAdFailedToLoad(loadAdError);
                // Cleared so the show sites fall through to the direct route.
                interstitialAdAdmob = null;
            }
        });
    }

    /**
     * Of these callbacks, only the dismissal acts. It routes to stopScanning or BackScreen exactly
     * like the other ad's dismissal does.
     */
    private void setAdsListener(InterstitialAd interstitialAd) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (isFromStopScanClick){
                    stopScanning();
                }else{

                    BackScreen();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

        });


    }

    /**
     * Tries the first ad, then the second. When an ad shows, stopping waits for its dismissal, so
     * the pool keeps running behind the ad. With neither ready, the ads are reloaded and the scan
     * stops at once.
     */
    @OnClick(R.id.stopbtn)
    public void onClick() {
        isFromStopScanClick=true;
        if (interstitialAdFb.isAdLoaded()){
            interstitialAdFb.show();
        }else if (interstitialAdAdmob!=null){
            interstitialAdAdmob.show(getActivity());

        }else{
            loadAds();
            stopScanning();
        }

    }

    /**
     * Does nothing when the fragment is detached. shutdownNow interrupts the running workers and
     * drops any still queued. The wait loop in findDuplicateFiles can then finish and, with
     * isScanningStopped set, post StopScanRunnable.
     */
    private void stopScanning() {
        if (getActivity() != null) {
            isScanningStopped = true;
            if (threadPoolExecutor != null) {
                threadPoolExecutor.shutdownNow();
            }
            if (listener != null) {
                listener.onPageChanged(0, null);
            }
        }

    }

    /**
     * Use Executor framework to analyze the files
     */
    public void findDuplicateFiles() {
        // Runs on the FindDuplicatesRunnable thread and blocks it until every worker ends. A new
        // results object per run starts each scan empty.
        duplicateResults = new DuplicateResults();

        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // With no selection nothing is queued, no pool is made and no follow-up runs on the UI
        // thread.
        if (selectedItems != null) {

            // Indices map to categories by position: 0 documents, 1 audios, 2 videos, 3 images.
            // Other indices are ignored, and a repeated index still adds only one worker because
            // contains is used.
            if (selectedItems.contains(0)) {
                queue.add(new WorkerThread(getString(R.string.documents), listener, duplicateResults)); // 0
            }
            if (selectedItems.contains(1)) {
                queue.add(new WorkerThread(getString(R.string.audios), listener, duplicateResults)); // 1
            }
            if (selectedItems.contains(2)) {
                queue.add(new WorkerThread(getString(R.string.videos), listener, duplicateResults)); // 2
            }
            if (selectedItems.contains(3)) {
                queue.add(new WorkerThread(getString(R.string.images), listener, duplicateResults)); // 3
            }

            // Eight core threads for at most four tasks give each worker its own thread. The tasks
            // were placed in the queue before construction, and the executor only creates threads
            // through execute, so prestartAllCoreThreads is what gets them run.
            threadPoolExecutor = new ThreadPoolExecutor(8, 8, 2, TimeUnit.SECONDS, queue);
            threadPoolExecutor.prestartAllCoreThreads();
            // shutdown lets queued and running workers finish but refuses new ones, which is what
            // lets isTerminated become true.
            threadPoolExecutor.shutdown();

            // Spins on this background thread until every worker has finished or been dropped by
            // shutdownNow.
            while (!threadPoolExecutor.isTerminated()) {
            }

            if (getActivity()!=null)
            {
                if (isScanningStopped) {
                    getActivity().runOnUiThread(new StopScanRunnable());
                } else {
                    getActivity().runOnUiThread(new AdOrBackScreenRunnable());
                }
                // Reset so that the next scan is not taken as stopped.
                isScanningStopped = false;
            }
        }
    }

    /**
     * it's will lead to the result screen
     */
    public void BackScreen() {
        // Hands the results over in two ways, the manager singleton and an intent extra, along
        // with the selection. Request code 1 is what onActivityResult checks. The host then goes
        // to page 0, so returning from the results lands there.
        DuplicateFilesResultsManager.getInstance().setDuplicateResults(duplicateResults);
        Intent intent = new Intent(getActivity(), ResultActivityNew.class);
        intent.putExtra("duplicateResults", duplicateResults);
        intent.putIntegerArrayListExtra(getString(R.string.selectedItems), selectedItems);
        startActivityForResult(intent, 1);
        if (listener != null) {
            listener.onPageChanged(0, null);
        }

    }

    /**
     * Only request 1 with RESULT_OK and a host listener triggers collectRequiredData; any other
     * result just logs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("===","scanning onActivityResult");
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (collectDataListener != null) {
                collectDataListener.collectRequiredData();
                return;
            }
        }
        Log.d("===","scanning onActivityResult else");
    }

    /**
     * A context that implements only PageChangeListener keeps listener and leaves
     * collectDataListener null. One that implements neither leaves both null and only logs.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PageChangeListener) context;
            collectDataListener = (CollectRequiredDataListener) context;
        } catch (ClassCastException e) {
            LogHelper.logE(TAG, context.toString() + " must implement PageChangeListener & CollectRequiredDataListener");
        }
    }


    /**
     * Each time the page becomes visible a new scan thread starts. Becoming hidden runs nothing
     * here.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("===","scanning Fragment");
            try {
                if (listener != null) {
                    listener.getToolbarText().setText(R.string.scanning_files);
                    Log.d("===","scanning Fragment :: "+" "+ Arrays.asList(listener.getSelectedItems()));
                    if (listener != null) {
                        // Read from the host before the scan thread starts, so the workers see the
                        // selection as of this moment.
                        this.selectedItems = listener.getSelectedItems();
                    }
                    // A new scan ends in the results unless Stop is tapped during it.
                    isFromStopScanClick = false;
                    // Not on the main thread, since findDuplicateFiles waits for the pool.
                    new Thread(new FindDuplicatesRunnable()).start();
                }
            } catch (Exception e) {
                // An exception here means no scan thread was started.
                LogHelper.logE(TAG, "setUserVisibleHint: " + e.getLocalizedMessage());
            }

        }
    }

    /**
     * The view must be focusable and focused to receive key events, so both are set before the
     * listener. Back on ACTION_UP sends the host to page 0 and consumes the event. Other keys pass
     * through.
     */
    public void onResume() {
        super.onResume();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {@Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                if (listener != null) {
                    listener.onPageChanged(0, null);
                }
                return true;
            }
            return false;
        }

        });

    }


    /**
     * Separate thread class which runs on the background, it will analyses the corresponding files
     */
    class WorkerThread implements Runnable {
        public String category;
        private PageChangeListener listener;
        private DuplicateResults duplicateResults;

        WorkerThread(String category, PageChangeListener listener, DuplicateResults duplicateResults) {
            this.category = category;
            this.listener = listener;
            this.duplicateResults = duplicateResults;
        }

        /**
         * Each branch calls only its own setters, so workers for different categories write
         * different fields of the shared results. Group names expand into one getDuplicates call
         * per extension; for example, the audio branch makes seven, mp3 through flac. The Apk, Zip
         * and Vcf branches pass the category text itself. A category matching no branch sets
         * nothing.
         */
        @Override
        public void run() {
            LogHelper.logD(TAG, "Thread started: " + category);
            // With no listener the worker only logs its start and end.
            if (listener != null) {

                if (category.equals("Apk Files")) {
                    duplicateResults.setApk(listener.getDuplicates(category));
                } else if (category.equals("Zip Files")) {
                    duplicateResults.setZip(listener.getDuplicates(category));
                } else if (category.equals("Vcf Files")) {
                    duplicateResults.setVcf(listener.getDuplicates(category));
                } else if (category.equals("Audios")) {
                    duplicateResults.setMp3(listener.getDuplicates("mp3"));
                    duplicateResults.setAac(listener.getDuplicates("aac"));
                    duplicateResults.setAmr(listener.getDuplicates("amr"));
                    duplicateResults.setM4a(listener.getDuplicates("m4a"));
                    duplicateResults.setOgg(listener.getDuplicates("ogg"));
                    duplicateResults.setWav(listener.getDuplicates("wav"));
                    duplicateResults.setFlac(listener.getDuplicates("flac"));
                } else if (category.equals("Videos")) {
                    duplicateResults.set_3gp(listener.getDuplicates("3gp"));
                    duplicateResults.setMp4(listener.getDuplicates("mp4"));
                    duplicateResults.setMkv(listener.getDuplicates("mkv"));
                    duplicateResults.setWebm(listener.getDuplicates("webm"));
                } else if (category.equals("Images")) {
                    duplicateResults.setJpg(listener.getDuplicates("jpg"));
                    duplicateResults.setJpeg(listener.getDuplicates("jpeg"));
                    duplicateResults.setPng(listener.getDuplicates("png"));
                    duplicateResults.setBmp(listener.getDuplicates("bmp"));
                    duplicateResults.setGif(listener.getDuplicates("gif"));
                } else if (category.equals("Documents")) {
                    duplicateResults.setDoc(listener.getDuplicates("doc"));
                    duplicateResults.setDocx(listener.getDuplicates("docx"));
                    duplicateResults.setHtml(listener.getDuplicates("html"));
                    duplicateResults.setPdf(listener.getDuplicates("pdf"));
                    duplicateResults.setTxt(listener.getDuplicates("txt"));
                    duplicateResults.setXml(listener.getDuplicates("xml"));
                    duplicateResults.setXlsx(listener.getDuplicates("xlsx"));
                } else if (category.equals("Others")) {
                    duplicateResults.setJs(listener.getDuplicates("js"));
                    duplicateResults.setCss(listener.getDuplicates("css"));
                    duplicateResults.setDat(listener.getDuplicates("dat"));
                    duplicateResults.setCache(listener.getDuplicates("cache"));
                    duplicateResults.setNomedia(listener.getDuplicates("nomedia"));
                    duplicateResults.setEmptyshow(listener.getDuplicates("emptyshow"));
                }

            }
            LogHelper.logD(TAG, "Thread completed: " + category);
        }
    }

    /**
     * Runs the scan off the main thread. getActivity is used without a check, so the fragment must
     * still be attached when this starts. The posted task does nothing.
     */
    class FindDuplicatesRunnable implements Runnable {

        @Override
        public void run() {
            getActivity().runOnUiThread(new NoOpRunnable());
            findDuplicateFiles();
        }

        class NoOpRunnable implements Runnable {
            public void run() {
            }
        }
    }

    /**
     * Runs on the UI thread after a scan that was not stopped. When an ad shows, BackScreen waits
     * for its dismissal, because isFromStopScanClick was cleared when the scan began.
     */
    class AdOrBackScreenRunnable implements Runnable {
        @Override
        public void run() {
            if (interstitialAdFb.isAdLoaded()){
                interstitialAdFb.show();
            }else if (interstitialAdAdmob!=null){
                interstitialAdAdmob.show(getActivity());

            }else{
                loadAds();
                BackScreen();
            }

        }
    }

    /**
     * Runs on the UI thread after a stopped scan. stopScanning has normally already sent the host
     * to page 0, so this repeats that.
     */
    class StopScanRunnable implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPageChanged(0, null);
            }
        }
    }
}
