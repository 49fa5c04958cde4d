package com.lorririx.logic.main.conn_anim

import android.content.Context
import android.util.AttributeSet

/** The connect animation of the "storm" flavour: the circle-and-signal animation of ConnectStateView. */
class StormConnectStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConnectAnimInterface(context, attrs, defStyle) {
    private val inner = ConnectStateView(context).also { addView(it) }

    override fun setConnectState(i: Int) = inner.setConnectState(i)

    override fun showConnecting() = inner.showConnecting()

    override fun showConnected() = inner.showConnected()

    override fun stopConnecting(block: () -> Unit) = inner.stopConnecting(block)

    override fun stopConnectedAnim() = inner.stopConnectedAnim()

    override fun stopConnectingAnim() = inner.stopConnectingAnim()
}
