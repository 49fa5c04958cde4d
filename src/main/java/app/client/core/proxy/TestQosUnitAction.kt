/*
 * A suspending action that takes Unit and does nothing.
 */
package app.client.core.proxy

class TestQosUnitAction : suspend (Unit) -> Unit {
  override suspend fun invoke(unit: Unit) {}
}
