package app.core.feature.channel.referrer.listener.api;

import com.lorririx.feature.channel.entity.GpReferrerEntity;

public interface ReferrerListener {
    void onReferrerReceived(GpReferrerEntity referrerEntity);

    void onReferrerFailed();
}
