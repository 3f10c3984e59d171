package com.fenmenix.sveafordon.listeners;

/**
 * An Listener interface for RecyclerItemClickListener .
 * This handles the click event for a list item.
 */
public interface RecyclerItemClickListener {

    /**
     * This method is called when the item at the given position is clicked.
     */
    void onClick(int position);

}
