package lib.core.base.install.model;

/** Install source and campaign as attributed by Kochava (made by a host-supplied Factory for the Kochava app id). */
public interface KochavaReader {
    String readSource();

    String readCampaign();

    interface Factory {
        KochavaReader create(String appId);
    }
}
