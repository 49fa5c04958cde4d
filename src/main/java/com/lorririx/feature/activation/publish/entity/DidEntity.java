package com.lorririx.feature.activation.publish.entity;

/** Device id issued by the activation server (get_did2 / install2 reply). */
public class DidEntity {
    private String did;
    private long genTime;
    private String abslot;
    private long installTime;

    public DidEntity(String did, long genTime, String abslot, long installTime) {
        this.did = did;
        this.genTime = genTime;
        this.abslot = abslot;
        this.installTime = installTime;
    }

    public String getDid() {
        return did;
    }

    public long getGenTime() {
        return genTime;
    }

    public String getAbslot() {
        return abslot;
    }

    public long getInstallTime() {
        return installTime;
    }
}
