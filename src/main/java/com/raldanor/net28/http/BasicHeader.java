/*
 * An immutable name and value pair: both are fixed in the constructor, kept as given even if null,
 * and only read afterwards.
 */
package com.raldanor.net28.http;

/**
 * One request header.
 */
public class BasicHeader {

    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
