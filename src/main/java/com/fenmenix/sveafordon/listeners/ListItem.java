package com.fenmenix.sveafordon.listeners;

/**
 * An Item for recyclerview.
 * This contains the name followed by boolean.
 */
public interface ListItem {

    boolean isHeader();

    String getName();

}
