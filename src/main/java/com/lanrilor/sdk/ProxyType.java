package com.lanrilor.sdk;

public enum ProxyType {
    F5(1),
    INVALID(-1);

    int code;

    ProxyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
