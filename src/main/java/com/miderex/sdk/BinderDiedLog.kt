/*
 * Log entry with a fixed message for when the bound binder dies.
 */
package com.miderex.sdk

private object BinderDiedLog : KotlinLog({ "binderDied" })
