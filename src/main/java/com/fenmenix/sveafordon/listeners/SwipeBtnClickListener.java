package com.fenmenix.sveafordon.listeners;

/**
 * An Listener interface for onItemClick().
 * This handles the click event for a swipe button.
 */
public interface SwipeBtnClickListener {

    /**
     * This method is used  for swipe button click.
     */
    void onItemClick(int position);

}
