package com.lorririx.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/** One placement: its format and the requests (waterfall, or parallelCount at a time, waiting waitTime ms for a better one). */
public class AdPlacement implements Cloneable {
    private String id;
    private String format;
    private int parallelCount;
    private long waitTime;
    private List<AdRequest> adRequests = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public List<AdRequest> getAdRequests() {
        return adRequests;
    }

    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.adRequests = new ArrayList<>(adRequests);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
