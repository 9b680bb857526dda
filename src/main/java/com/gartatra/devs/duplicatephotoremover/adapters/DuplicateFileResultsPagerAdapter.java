/*
 * Shows duplicate-search results as four swipeable pages in a fixed order: documents, audios,
 * videos and images. For each page, getItem builds a new DuplicateFilesFragment. Its argument
 * bundle holds that page's localized category label and the one DuplicateResults object given to
 * the constructor, so every page gets the same results. getPageTitle maps each position to the
 * same label as getItem, so each tab title names the category its fragment receives.
 */
package com.gartatra.devs.duplicatephotoremover.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.fragments.DuplicateFilesFragment;
import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;

public class DuplicateFileResultsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * labelContext and labelResId are set inside getItem and read right after its switch; each
     * call overwrites them, so they carry nothing useful between pages.
     */
    Context labelContext;
    int labelResId;
    private Context context;
    DuplicateResults duplicateResults;

    public DuplicateFileResultsPagerAdapter(Context context, FragmentManager fragmentManager, DuplicateResults duplicateResults) {
        super(fragmentManager);
        this.context = context;
        this.duplicateResults = duplicateResults;
    }

    @Override
    public Fragment getItem(int position) {

        // Keep this position order in step with getPageTitle and getCount, or a tab's title would
        // name a different category from the one its fragment shows.
        switch (position) {
            case 0:
                labelContext = context;
                labelResId = R.string.documents;
                break;
            case 1:
                labelContext = context;
                labelResId = R.string.audios;
                break;
            case 2:
                labelContext = context;
                labelResId = R.string.videos;
                break;
            case 3:
                labelContext = context;
                labelResId = R.string.images;
                break;
        }

        // The fragment receives the label text itself, not the resource id, so the text depends on
        // the device language.
        String category = labelContext.getString(labelResId);

        if (category == null) {
            return null;
        }
        Fragment fragment = new DuplicateFilesFragment();
        Bundle bundle = new Bundle();
        // The bundle key is itself a string resource, so whoever reads the arguments must look it
        // up through the same R.string.category id.
        bundle.putString(context.getString(R.string.category), category);
        // putSerializable only accepts a Serializable, so DuplicateResults must stay Serializable
        // for this to compile.
        bundle.putSerializable("duplicateResults", duplicateResults);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // Positions outside 0 to 3 keep this default and are titled as images.
        int resId = R.string.images;

        switch (position) {
            case 0:
                resId = R.string.documents;
                break;
            case 1:
                resId = R.string.audios;
                break;
            case 2:
                resId = R.string.videos;
                break;
            case 3:
                resId = R.string.images;
                break;

        }
        return context.getString(resId);
    }

    @Override
    public int getCount() {
        // Four pages, one for each case handled in getItem and getPageTitle.
        return 4;
    }
}
