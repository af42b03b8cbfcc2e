/*
 * Read-only array of activation code strings; the getter returns the stored array itself.
 */
package com.norlatro.layout.bean.welfare;

public class ActivationCodeListInfo {
    private String[] list;

    public String[] getList() {
        return list;
    }
}
