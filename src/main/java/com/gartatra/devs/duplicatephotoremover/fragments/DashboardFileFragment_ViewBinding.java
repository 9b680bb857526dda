/*
 * Binds four tiles of DashboardFileFragment: the constructor finds each required view by id, casts
 * it to LinearLayout, stores it in the fragment's field and attaches a debouncing listener that
 * forwards clicks to the fragment's onClick. The views are also kept here, so unbind can clear the
 * fragment fields, remove the listeners and drop the references, and calling it a second time
 * throws.
 */
package com.gartatra.devs.duplicatephotoremover.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatra.devs.duplicatephotoremover.R;

public class DashboardFileFragment_ViewBinding implements Unbinder {
    private DashboardFileFragment target;

    private View viewLinearContactUs;
    private View viewLinearRate;
    private View viewLinearShare;
    private View viewLinearMore;

    public DashboardFileFragment_ViewBinding(final DashboardFileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.linearRate, "field 'linearRate' and method 'onClick'");
        target.linearRate = Utils.castView(view, R.id.linearRate, "field 'linearRate'", LinearLayout.class);
        viewLinearRate = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearShare, "field 'linearShare' and method 'onClick'");
        target.linearShare = Utils.castView(view, R.id.linearShare, "field 'linearShare'", LinearLayout.class);
        viewLinearShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearMore, "field 'linearMore' and method 'onClick'");
        target.linearMore = Utils.castView(view, R.id.linearMore, "field 'linearMore'", LinearLayout.class);
        viewLinearMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linearContactUs, "field 'linearContactUs' and method 'onClick'");
        target.linearContactUs = Utils.castView(view, R.id.linearContactUs, "field 'linearContactUs'", LinearLayout.class);
        viewLinearContactUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DashboardFileFragment target = this.target;
        // target is nulled first, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linearRate = null;
        target.linearShare = null;
        target.linearMore = null;
        target.linearContactUs = null;

        // Removing the listeners matters because each anonymous listener holds the fragment, which
        // would otherwise stay reachable through these views.
        viewLinearRate.setOnClickListener(null);
        viewLinearRate = null;
        viewLinearShare.setOnClickListener(null);
        viewLinearShare = null;
        viewLinearMore.setOnClickListener(null);
        viewLinearMore = null;
        viewLinearContactUs.setOnClickListener(null);
        viewLinearContactUs = null;
    }
}
