package com.lorririx.logic.main.model

/** The connection the "sync two" ad routine finishes: [action] is the SDK's connect time handed to onVpnActionSuccess. */
class LoadAfterRoutine(val model: ConnectModel, val action: Long)
