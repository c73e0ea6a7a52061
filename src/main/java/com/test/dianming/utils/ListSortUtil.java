/*
 * Sorts a list in place by one property whose getter is found through reflection.
 */
package com.test.dianming.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSortUtil<T> {

    /**
     * 按属性 property 的 getter 原地排序，order 为 "desc" 时从大到小，否则从小到大
     */
    public void sort2(List<T> list, final String property, final String order) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T a, T b) {
                try {
                    // For property "level" the getter looked up is getLevel. It is resolved from
                    // a's runtime class on every comparison and must be public and take no
                    // arguments.
                    Method getter = a.getClass().getMethod("get" + property.substring(0, 1).toUpperCase() + property.substring(1));
                    // The getter's value must be Comparable with the other element's value. With
                    // Integer levels -40 and -70 the result is positive, and desc negates it, so
                    // -40 sorts first.
                    int result = ((Comparable<Object>) getter.invoke(a)).compareTo(getter.invoke(b));
                    return "desc".equals(order) ? -result : result;
                } catch (Exception e) {
                    // Any lookup, invoke or cast failure is rethrown as IllegalArgumentException
                    // carrying the property name, which aborts the sort.
                    throw new IllegalArgumentException(property, e);
                }
            }
        });
    }
}
