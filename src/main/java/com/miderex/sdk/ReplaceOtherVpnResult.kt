package com.miderex.sdk

/**
 * Suspends on the repository's disconnectedFlow.receive() and returns whatever value it yields.
 */
private suspend fun replaceOtherVpnResult(repository: VpnRepository) = repository.disconnectedFlow.receive()
