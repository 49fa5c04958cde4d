/*
 * Accepts a file only when its name is made entirely of digits; the directory argument is ignored.
 */
package com.miderex.core

import android.text.TextUtils

import java.io.File
import java.io.FilenameFilter

object DigitsOnlyFilter: FilenameFilter {

    override fun accept(dir: File?, name: String?): Boolean = TextUtils.isDigitsOnly(name)
}
