/*
 * Named group of package and label pairs; the copy-on-write list lets iteration run while entries
 * are added.
 */
package com.zennolix.march.business.model;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppGroup {
    public String name;
    public CopyOnWriteArrayList<PackageLabel> items = new CopyOnWriteArrayList<>();

    public CopyOnWriteArrayList<PackageLabel> getItems() {
        return items;
    }
}
