/*
 * Callback contract for a paged screen: it reports page changes with checked item positions and
 * exposes the toolbar, the selected items and the duplicate groups for each category.
 */
package com.gartatra.devs.duplicatephotoremover.listeners;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public interface PageChangeListener extends Serializable {
    void onPageChanged(int position, ArrayList<Integer> checkedList);

    Toolbar getToolbar();

    TextView getToolbarText();

    ArrayList<Integer> getSelectedItems();

    HashMap<Long, ArrayList<File>> getDuplicates(String category);

    void hideToolbar(boolean isHidden);
}
