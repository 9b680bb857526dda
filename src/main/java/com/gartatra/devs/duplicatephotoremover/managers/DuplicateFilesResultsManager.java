/*
 * Lazily created singleton holding one DuplicateResults object so that separate screens can share
 * the same scan results. getDuplicateResults returns null until setDuplicateResults has been
 * called.
 */
package com.gartatra.devs.duplicatephotoremover.managers;

import com.gartatra.devs.duplicatephotoremover.models.DuplicateResults;

public class DuplicateFilesResultsManager {

    private static DuplicateFilesResultsManager manager;
    private DuplicateResults duplicateResults;

    private DuplicateFilesResultsManager() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static DuplicateFilesResultsManager getInstance() {
        if (manager == null) {
            manager = new DuplicateFilesResultsManager();
        }
        return manager;
    }

    public DuplicateResults getDuplicateResults() {
        return duplicateResults;
    }

    public void setDuplicateResults(DuplicateResults duplicateResults) {
        this.duplicateResults = duplicateResults;
    }
}
