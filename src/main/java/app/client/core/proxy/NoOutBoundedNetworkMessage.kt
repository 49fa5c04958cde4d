/*
 * Returns the same fixed message about having no outbound network.
 */
package app.client.core.proxy

object NoOutBoundedNetworkMessage : () -> String {
  override fun invoke(): String = "no out bounded network"
}
