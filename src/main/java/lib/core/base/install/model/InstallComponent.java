package lib.core.base.install.model;

/** Marker of the install-attribution components. */
public interface InstallComponent {
}
