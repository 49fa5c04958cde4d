package sdk.foundation.module.bridge.service;

public interface ActivationSigninListener {
    void onSigninChanged(String uuid);
}
