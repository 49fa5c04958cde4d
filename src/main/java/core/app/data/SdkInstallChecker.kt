package core.app.data

import android.content.Context
import com.lorririx.logic.VpnApplication

/** Marks that the VPN SDK was set up once on this install: status() is 1 after markInstalled(), 0 before. */
object SdkInstallChecker {
    private val prefs get() = VpnApplication.instance.getSharedPreferences("vpn_sdk_install", Context.MODE_PRIVATE)

    fun status(): Int = prefs.getInt("status", 0)

    fun markInstalled() = prefs.edit().putInt("status", 1).apply()
}
