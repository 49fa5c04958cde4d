package com.lorririx.feature.ad.mediator.entity;

/** One network request of a placement; sorted by priority (lower first). */
public class AdRequest implements Comparable<AdRequest> {
    private String platform;
    private String unitid;
    private String ext;
    private int count;
    private int priority;

    public String getPlatform() {
        return platform;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getExt() {
        return ext;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int compareTo(AdRequest other) {
        return Integer.compare(priority, other.priority);
    }
}
