package com.zennolix.march.interaction.adapters.appusage;

/**
 * A tap on one row of a usage list.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
