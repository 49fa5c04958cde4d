/*
 * Handles one ad load result for a LoadAfterRoutine. It reports success on a load while the
 * pending flag is true, or failure once the failure count reaches two. Both values live in
 * AtomicReference holders passed in by the caller. After reporting, it clears pending and cancels
 * the scope, so later results are ignored.
 */
package com.lorririx.logic.main.model

import ikil.ikiq.ikij.ikim.ikik.EventLogger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class LoadAfterCallback(
    val routine: LoadAfterRoutine,
    val scope: CoroutineScope,
    val pending: AtomicReference<Boolean?>,
    val failures: AtomicReference<Int?>,
) : (Boolean) -> Unit {

    override fun invoke(isLoaded: Boolean) {
        if (!scope.isActive) return
        if (isLoaded) {
            // A null pending value counts as not pending, the same as false.
            if (pending.get() == true) {
                pending.set(false)
                EventLogger.log("tem_int_load_after_suc")
                routine.model.onVpnActionSuccess(routine.action, true)
                scope.cancel()
            }
        } else {
            // A null count is read as 0, so the first failure stores 1 and the second reaches the
            // threshold of 2.
            failures.set((failures.get() ?: 0) + 1)
            if ((failures.get() ?: 0) >= 2 && pending.get() == true) {
                pending.set(false)
                routine.model.onVpnActionSuccess(routine.action, false)
                scope.cancel()
            }
        }
    }
}
