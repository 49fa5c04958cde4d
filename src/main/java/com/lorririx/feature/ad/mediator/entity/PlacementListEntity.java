package com.lorririx.feature.ad.mediator.entity;

import java.util.List;

/** Mediation config from the server: its version and the placements. */
public class PlacementListEntity {
    private String versioncode;
    private List<AdPlacement> adPlacements;

    public String getVersioncode() {
        return versioncode;
    }

    public List<AdPlacement> getAdPlacements() {
        return adPlacements;
    }
}
