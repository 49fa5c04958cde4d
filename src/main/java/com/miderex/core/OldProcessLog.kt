/*
 * Builds a log message naming the given file by its last path segment only.
 */
package com.miderex.core

import kotlin.jvm.internal.Lambda

import java.io.File

class OldProcessLog(
     val f: File
): Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any = "old process is=${f.getName()}"
}
