package com.lorririx.logic.main.utils

import com.app.base.util.pkg.PackageUtils2
import com.lorririx.logic.VpnApplication

/** Install status of a promoted app for the event params: 1 when its package is installed, 0 otherwise. */
fun operationStatus(info: PackageUtils.OperationInfo?): Int {
    val pkg = info?.pkg ?: return 0
    return if (PackageUtils2.isInstalled(VpnApplication.instance, pkg)) 1 else 0
}
