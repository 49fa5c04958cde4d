/*
 * Returns its boolean argument unchanged, adding no check of its own.
 */
package app.client.core.proxy

class TestQosEnabledCheck : suspend (Boolean) -> Boolean {
  override suspend fun invoke(valid: Boolean): Boolean = valid
}
