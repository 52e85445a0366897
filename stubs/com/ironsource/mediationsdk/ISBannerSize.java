/* Stand-in for the ironSource SDK: no network, no payment, no impressions counted. */
package com.ironsource.mediationsdk;

/** The predefined sizes report 0 x 0; only sizes made with a width and height carry them. */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize("BANNER");
    public static final ISBannerSize LARGE = new ISBannerSize("LARGE");
    public static final ISBannerSize RECTANGLE = new ISBannerSize("RECTANGLE");
    public static final ISBannerSize SMART = new ISBannerSize("SMART");

    private final String description;
    private final int width;
    private final int height;

    private ISBannerSize(String description) {
        this.description = description;
        this.width = 0;
        this.height = 0;
    }

    public ISBannerSize(int width, int height) {
        this.description = "CUSTOM";
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return description;
    }
}
