/*
 * Small raw-type list helpers: sorting a CopyOnWriteArrayList in place, a null-or-empty check, and
 * removing duplicates while keeping each element at its last position.
 */
package com.zennolix.march.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListUtils {
    public static void sortCopyOnWriteList(CopyOnWriteArrayList list, Comparator comparator) {
        // Sorts a snapshot copy and then clears and refills the list, so a reader between clear
        // and addAll sees an empty list.
        List tmpList = Arrays.asList(list.toArray());
        Collections.sort(tmpList, comparator);
        list.clear();
        list.addAll(tmpList);
    }

    public static boolean isNullOrEmpty(List list) {
        return (list == null) || list.size() == 0;
    }

    /**
     * Uses equals and hashCode to keep one copy of each element at the position of its last
     * occurrence. For example [a, b, a, c]: the second a is removed and re-added, giving [b, a],
     * and c then gives [b, a, c].
     */
    public static void dedupeKeepLast(List list) {
        Set set = new HashSet();
        List tmpList = new ArrayList();

        for (Object ele : list) {
            if (set.add(ele)) {
                tmpList.add(ele);
            } else {
                tmpList.remove(ele);
                tmpList.add(ele);
            }
        }
        list.clear();
        list.addAll(tmpList);
    }
}
