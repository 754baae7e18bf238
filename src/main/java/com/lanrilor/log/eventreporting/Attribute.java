package com.lanrilor.log.eventreporting;

import il.c_2;

public class Attribute {
    @c_2("Attribute")
    String attribute;

    @c_2("NewValue")
    String value;

    public Attribute(String attribute, String newValue) {
        this.attribute = attribute;
        this.value = newValue;
    }
}
