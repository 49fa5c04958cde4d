package com.lorririx.library.base.entity;

/**
 * Server reply envelope: {"status":1,"msg":"...","data":{...}}; status 1 means success.
 */
public class BaseRequestEntity<T> {
    private int status;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
