/*
 * Orders AppProxyAdapter.AppItem objects by title using Kotlin's compareValues, so a null title
 * sorts first. An element of any other type fails the cast.
 */
package com.lorririx.logic.main.adapter;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ItemTitleComparator<T>
    implements Comparator<T>
{

    public final int compare(T t, T t1)
    {
        return ComparisonsKt.compareValues(((AppProxyAdapter.AppItem)t).getTitle(), ((AppProxyAdapter.AppItem)t1).getTitle());
    }

    public ItemTitleComparator()
    {
    }
}
