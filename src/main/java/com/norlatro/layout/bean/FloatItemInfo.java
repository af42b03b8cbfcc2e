/*
 * One float-menu entry as received, with only dotTag and position writable afterwards. It is
 * Serializable and every field is a String or an int, so it can be written to a Bundle without
 * further work.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * One entry of the float ball menu; moduleType picks the page (2 zone, 3 gifts, 4 points, 5
 * personal centre, 6 service, 7 information, 8 link, 9 welfare).
 */
public class FloatItemInfo implements Serializable {
    /**
     * Kept as a string, so callers must compare it with "2" to "9" as text, not as numbers.
     */
    private String moduleType;
    private String moduleName;
    private String zone;
    private String integral;
    private String information;
    private String linkUrl;
    private String iconUrl;
    /**
     * The only received field with a setter, so it can be changed locally after parsing.
     */
    private String dotTag;
    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position;

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getZone() {
        return zone;
    }

    public String getIntegral() {
        return integral;
    }

    public String getInformation() {
        return information;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDotTag() {
        return dotTag;
    }

    public void setDotTag(String dotTag) {
        this.dotTag = dotTag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
