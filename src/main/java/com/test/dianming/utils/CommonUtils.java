/*
 * Holds an in-place, order-preserving duplicate removal for lists.
 */
package com.test.dianming.utils;

import java.util.LinkedHashSet;
import java.util.List;

public class CommonUtils {

    /**
     * 原地去重，保留每项第一次出现的位置
     */
    public static <T> void removeDuplicate(List<T> list) {
        // Duplicates are judged by equals and hashCode, so for MacInfo the first entry per MAC
        // stays, with its name and level.
        LinkedHashSet<T> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }
}
