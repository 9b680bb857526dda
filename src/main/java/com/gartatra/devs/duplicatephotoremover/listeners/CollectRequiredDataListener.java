package com.gartatra.devs.duplicatephotoremover.listeners;

import java.io.Serializable;

/**
 * Interface providing method to collect required data
 */
public interface CollectRequiredDataListener extends Serializable {
    /**
     * Serializable only holds if the implementing class's own fields are serializable too.
     */
    void collectRequiredData();
}
