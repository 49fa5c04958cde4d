/*
 * Supplies the turntable feature's store settings. Every counter, timestamp and user id accessor
 * hands straight off to the interface's default implementation, passing this instance. Four
 * getters instead return fixed strings: the service base address, a status key, a storage name and
 * a source name. The class keeps no state of its own, so each new instance behaves the same.
 */
package vpn.core.app.feature.wheel;

import com.app.feature.turntable.action.TurntableStore;

public final class ShopWheelConfig implements TurntableStore {
    @Override
    public int getRotateCount() {
        // This is the pattern for each delegating member: the DefaultImpls static takes the
        // receiver as its first argument, which is how Java calls an interface's Kotlin default
        // body.
        return TurntableStore.DefaultImpls.getRotateCount(this);
    }

    @Override
    public void setLastRotateTime(long time) {
        TurntableStore.DefaultImpls.setLastRotateTime(this, time);
    }

    @Override
    public int getCheckInDayCount() {
        return TurntableStore.DefaultImpls.getCheckInDayCount(this);
    }

    @Override
    public long getLastRotateTimeValue() {
        return TurntableStore.DefaultImpls.getLastRotateTimeValue(this);
    }

    @Override
    public int getCurrentCredits() {
        return TurntableStore.DefaultImpls.getCurrentCredits(this);
    }

    @Override
    public String getUserId() {
        return TurntableStore.DefaultImpls.getUserId(this);
    }

    @Override
    public long getLastCheckInTimeValue() {
        return TurntableStore.DefaultImpls.getLastCheckInTimeValue(this);
    }

    @Override
    public int getInviteCount() {
        return TurntableStore.DefaultImpls.getInviteCount(this);
    }

    @Override
    public long getLastShowPageSignIn() {
        return TurntableStore.DefaultImpls.getLastShowPageSignIn(this);
    }

    @Override
    public void setRotateCount(int count) {
        TurntableStore.DefaultImpls.setRotateCount(this, count);
    }

    @Override
    public void setCheckInDayCount(int count) {
        TurntableStore.DefaultImpls.setCheckInDayCount(this, count);
    }

    @Override
    public void setCurrentCredits(int count) {
        TurntableStore.DefaultImpls.setCurrentCredits(this, count);
    }

    @Override
    public void setInviteCount(int count) {
        TurntableStore.DefaultImpls.setInviteCount(this, count);
    }

    @Override
    public void setLastCheckInTime(long time) {
        TurntableStore.DefaultImpls.setLastCheckInTime(this, time);
    }

    @Override
    public void setLastShowPageSignIn(long time) {
        TurntableStore.DefaultImpls.setLastShowPageSignIn(this, time);
    }

    /**
     * This getter and the three below are the only members with their own values; everything else
     * delegates.
     */
    @Override
    public String getBaseUrl() {
        return "http://api.wheel.example";
    }

    @Override
    public String getLastStatus() {
        return "wheel_nat";
    }

    @Override
    public String getSpName() {
        return "wheel_rwd";
    }

    @Override
    public String getSourceName() {
        return "shoora";
    }

    @Override
    public int getRewardedInviteCount() {
        // Uses the same delegation as the other counters, kept separate from the plain invite
        // count above.
        return TurntableStore.DefaultImpls.getRewardedInviteCount(this);
    }

    @Override
    public void setRewardedInviteCount(int count) {
        TurntableStore.DefaultImpls.setRewardedInviteCount(this, count);
    }
}
