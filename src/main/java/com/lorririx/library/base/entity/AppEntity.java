package com.lorririx.library.base.entity;

/** The installed app's version name. */
public class AppEntity {
    private final String appVer;

    public AppEntity(String appVer) {
        this.appVer = appVer;
    }

    public String getAppVer() {
        return appVer;
    }
}
