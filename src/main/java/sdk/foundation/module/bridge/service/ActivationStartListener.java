package sdk.foundation.module.bridge.service;

public interface ActivationStartListener {
    void onActivationStart();
}
