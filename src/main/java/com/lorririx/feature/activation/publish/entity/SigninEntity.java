package com.lorririx.feature.activation.publish.entity;

/** signin2 reply: the caller's country by IP, and 1 when the server wants the install sent again. */
public class SigninEntity {
    private String ipcountry;
    private int reinstall;

    public String getIpcountry() {
        return ipcountry;
    }

    public int getReinstall() {
        return reinstall;
    }
}
