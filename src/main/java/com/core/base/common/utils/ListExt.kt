package com.core.base.common.utils

/** The items from [from] to [to] (exclusive), clipped to the list's size. */
fun <T> List<T>.sublist(from: Int, to: Int): List<T> = subList(minOf(from, size), minOf(maxOf(from, to), size))
