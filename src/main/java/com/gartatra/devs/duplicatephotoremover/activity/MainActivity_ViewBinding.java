/*
 * Binds MainActivity's views and click handling. The constructor looks up five views by id,
 * assigns them to the Activity's fields, and gives each of the four tile layouts a debouncing
 * listener that forwards to MainActivity.onClick. unbind reverses this once, clearing the fields
 * and the listeners. The tile views are kept in fields here so their listeners can be removed
 * later.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatra.devs.duplicatephotoremover.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View imagesView;
    private View videosView;
    private View audiosView;
    private View documentView;

    public MainActivity_ViewBinding(MainActivity target) {
        // Looks views up from the window's decor view, so setContentView must run first or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // allfiles gets no listener, so taps on it never reach onClick through this binding.
        target.allfiles = Utils.findRequiredViewAsType(source, R.id.allfiles, "field 'allfiles'", ImageView.class);
        // The description string goes into the exception thrown when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.images, "field 'linearImages' and method 'onClick'");
        target.linearImages = Utils.castView(view, R.id.images, "field 'linearImages'", LinearLayout.class);
        imagesView = view;
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.videos, "field 'linearVideos' and method 'onClick'");
        target.linearVideos = Utils.castView(view, R.id.videos, "field 'linearVideos'", LinearLayout.class);
        videosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.audios, "field 'linearAudios' and method 'onClick'");
        target.linearAudios = Utils.castView(view, R.id.audios, "field 'linearAudios'", LinearLayout.class);
        audiosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.document, "field 'linearDocument' and method 'onClick'");
        target.linearDocument = Utils.castView(view, R.id.document, "field 'linearDocument'", LinearLayout.class);
        documentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allfiles = null;
        target.linearImages = null;
        target.linearVideos = null;
        target.linearAudios = null;
        target.linearDocument = null;

        // Removing the listeners drops the click callbacks' reference to the Activity.
        imagesView.setOnClickListener(null);
        imagesView = null;
        videosView.setOnClickListener(null);
        videosView = null;
        audiosView.setOnClickListener(null);
        audiosView = null;
        documentView.setOnClickListener(null);
        documentView = null;
    }
}
