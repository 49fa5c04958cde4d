/*
 * An InstallComponent that adds no members of its own.
 */
package lib.core.base.install.reader;

import lib.core.base.install.model.InstallComponent;

public class NoopInstallReader implements InstallComponent {
}
