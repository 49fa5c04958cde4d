package sdk.foundation.module.bridge.service;

/** Tells the activation when to start and when the signed-in user changes. */
public interface ActivationManager {
    void addStartListener(ActivationStartListener listener);

    void addSigninListener(ActivationSigninListener listener);
}
