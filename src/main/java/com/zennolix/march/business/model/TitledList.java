/*
 * Pairs a group title with its item list; both references are final, though the list itself can
 * still change.
 */
package com.zennolix.march.business.model;

import java.util.List;

/**
 * des：带有标题分组项的列表
 */
public class TitledList<T> {

    // 分组名称
    public final String title;
    // 列表项
    public final List<T> items;

    public TitledList(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }
}
