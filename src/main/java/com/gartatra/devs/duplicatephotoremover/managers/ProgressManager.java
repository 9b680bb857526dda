/*
 * Singleton that shows either a plain spinner dialog or a custom counting dialog, and carries a
 * cancel flag that a long-running task can poll. The styled dialog sets a bar's maximum and an
 * "x/max" label, which setProgress then advances with a zero-based count. The cancel button only
 * sets the flag, so the task must read getFlag and stop itself. setInstanceNull drops the instance
 * so the next getInstance starts with the flag cleared.
 */
package com.gartatra.devs.duplicatephotoremover.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.gartatra.devs.duplicatephotoremover.R;

public class ProgressManager {
    private static ProgressManager manager;

    private ProgressDialog progressDialog;
    private NumberProgressBar progressBar;
    private TextView progressText;
    private Button cancelButton;
    /**
     * Kept so setProgress can build the "x/max" label after the dialog is shown.
     */
    int maxProgress = 0;

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (manager == null) {
            manager = new ProgressManager();
        }
        return manager;
    }

    public void showProgressDialog(Context mContext, String message, boolean isCancelable) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    /**
     * Dismisses whichever dialog was created most recently, because both show methods overwrite
     * the same field.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //    Method used to show styled Progress Dialog
    public void showProgressDialog(Context mContext, String message, boolean isCancelable, int max, Drawable headerBackground, int btnColor) {
        try {
            // Stored before the dialog is built, so setProgress uses this maximum even if a later
            // step throws.
            maxProgress = max;
            progressDialog = new ProgressDialog(mContext);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(isCancelable);
            progressDialog.setCanceledOnTouchOutside(isCancelable);
            // The custom layout is set after show so that it replaces the content the dialog
            // builds when first shown, and the views are looked up afterwards because they exist
            // only once that layout is in place.
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            progressText = progressDialog.findViewById(R.id.progress);
            progressBar = progressDialog.findViewById(R.id.number_progress_bar);
            RelativeLayout headerDelete = progressDialog.findViewById(R.id.header_delete);
            headerDelete.setBackground(headerBackground);
            progressBar.setMax(maxProgress);
            // The label starts at 0 of max, for example "0/25".
            progressText.setText("0/" + maxProgress);
            cancelButton = progressDialog.findViewById(R.id.cancel_button);
            cancelButton.setTextColor(btnColor);
            cancelButton.setOnClickListener(new CancelClickListener());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the static reference is cleared, so any caller still holding the old instance keeps its
     * flag and dialog.
     */
    public void setInstanceNull() {
        manager = null;
    }

    /**
     * Requires the styled dialog to have been shown first so the bar and label exist. The count is
     * zero-based, so with a max of 10, count 4 shows 5 and "5/10".
     */
    public void setProgress(int count) {
        progressBar.setProgress(count + 1);
        progressText.setText((count + 1) + "/" + maxProgress);
    }

    /**
     * Once true, it stays true for this instance, because nothing here resets it.
     */
    boolean cancelled;

//    Marks the running operation as cancelled

    public final synchronized void cancel() {
        cancelled = true;
    }

    /**
     * Synchronized like cancel, so a worker thread polling here sees a cancel made from the click
     * handler.
     */
    public synchronized boolean getFlag() {
        return cancelled;
    }

    //Cancel button click listener
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This only marks the operation as cancelled; the dialog stays open until
            // hideProgressDialog is called.
            cancel();
        }
    }
}
