/*
 * Read-only item: an int id, 0 if absent, and its text.
 */
package com.norlatro.layout.bean;

public class TopContentInfo {
    private int id;
    private String topContent;

    public int getId() {
        return id;
    }

    public String getTopContent() {
        return topContent;
    }
}
