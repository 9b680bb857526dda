package com.gartatra.devs.duplicatephotoremover.listeners;

import java.io.File;
import java.util.ArrayList;

/**
 * Interface providing method to obtain duplicate results & delete files
 */
public interface DuplicateResultsListener {
    /**
     * Elements are typed as Object, so callers must cast each one.
     */
    ArrayList<Object> getDuplicateResults(String category);

    void deleteDuplicateFile(String category, ArrayList<File> allFiles, ArrayList<File> selectedFiles);

}
