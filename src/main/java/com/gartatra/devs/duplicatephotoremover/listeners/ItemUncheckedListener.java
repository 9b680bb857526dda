package com.gartatra.devs.duplicatephotoremover.listeners;

/**
 * Interface providing method executed when item unchecked
 */
public interface ItemUncheckedListener {
    /**
     * Carries no item or position, so implementations must work out the new selection themselves.
     */
    void onItemUnchecked();
}
