package vpn.core.app.feature.wheel;

import vpn.core.base.turntable.api.WheelPrefs;

public final class ShopWheelConfig implements WheelPrefs {
    @Override
    public int getSpinCount() {
        return WheelPrefs.DefaultImpls.getSpinCount(this);
    }

    @Override
    public void setLastSpinTime(long time) {
        WheelPrefs.DefaultImpls.setLastSpinTime(this, time);
    }

    @Override
    public int getSpinLimit() {
        return WheelPrefs.DefaultImpls.getSpinLimit(this);
    }

    @Override
    public long getLastSpinTime() {
        return WheelPrefs.DefaultImpls.getLastSpinTime(this);
    }

    @Override
    public int getRewardCount() {
        return WheelPrefs.DefaultImpls.getRewardCount(this);
    }

    @Override
    public String getUserId() {
        return WheelPrefs.DefaultImpls.getUserId(this);
    }

    @Override
    public long getLastRewardTime() {
        return WheelPrefs.DefaultImpls.getLastRewardTime(this);
    }

    @Override
    public int getAdCount() {
        return WheelPrefs.DefaultImpls.getAdCount(this);
    }

    @Override
    public long getLastAdTime() {
        return WheelPrefs.DefaultImpls.getLastAdTime(this);
    }

    @Override
    public void setSpinCount(int count) {
        WheelPrefs.DefaultImpls.setSpinCount(this, count);
    }

    @Override
    public void setSpinLimit(int count) {
        WheelPrefs.DefaultImpls.setSpinLimit(this, count);
    }

    @Override
    public void setRewardCount(int count) {
        WheelPrefs.DefaultImpls.setRewardCount(this, count);
    }

    @Override
    public void setAdCount(int count) {
        WheelPrefs.DefaultImpls.setAdCount(this, count);
    }

    @Override
    public void setLastRewardTime(long time) {
        WheelPrefs.DefaultImpls.setLastRewardTime(this, time);
    }

    @Override
    public void setLastAdTime(long time) {
        WheelPrefs.DefaultImpls.setLastAdTime(this, time);
    }

    @Override
    public String getBaseUrl() {
        return "http://api.wheel.example";
    }

    @Override
    public String getNativeKey() {
        return "wheel_nat";
    }

    @Override
    public String getPreferenceName() {
        return "wheel_rwd";
    }

    @Override
    public String getSourceName() {
        return "shoora";
    }
}
