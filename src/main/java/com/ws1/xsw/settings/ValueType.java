package com.ws1.xsw.settings;

import androidx.annotation.Keep;

/** The type of a settings {@link Value}; providers store its name next to the value. */
@Keep
public enum ValueType {
    NIL,
    BOOLEAN,
    INT,
    FLOAT,
    DOUBLE,
    STRING,
    BLOB,
}
