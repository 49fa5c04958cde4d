/*
 * Supplies a color read from app resources each time it is invoked.
 */
package com.lorririx.logic.main

import com.lorririx.logic.VpnApplication

object PrimaryColorProvider : () -> Int {
    override fun invoke(): Int {
        return VpnApplication.instance.resources.getColor(2131034277)
    }
}
