package lib.core.base.install.model;

/** Marker of the install-attribution handlers. */
public interface InstallHandler extends InstallComponent {
}
