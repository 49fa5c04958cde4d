/*
 * Log entry that prints the given context's string form when binding.
 */
package com.miderex.sdk

import android.content.Context

private data class BindVpnServiceLog(val context: Context):KotlinLog({"bindVpnService context=$context"})
