package com.norlatro.layout.bean;

/**
 * Advert shown in the login, pay, logout and exit dialogs (JSON keys = field names).
 */
public class AdvertInfo {
    /**
     * Only parsing sets these fields, so renaming one loses its value.
     */
    private String carouselName;
    private String carouselLink;
    private String carouselImage;

    public String getCarouselName() {
        return carouselName;
    }

    public String getCarouselLink() {
        return carouselLink;
    }

    public String getCarouselImage() {
        return carouselImage;
    }
}
