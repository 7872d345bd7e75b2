// Stand-in for the Mintegral SDK's BannerSize, written for this project.
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int LARGE_TYPE = 1;
    public static final int MEDIUM_TYPE = 2;
    public static final int STANDARD_TYPE = 3;
    public static final int SMART_TYPE = 4;
    public static final int DEV_SET_TYPE = 5;

    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        switch (type) {
            case LARGE_TYPE: this.width = 320; this.height = 90; break;
            case MEDIUM_TYPE: this.width = 300; this.height = 250; break;
            case DEV_SET_TYPE: this.width = width; this.height = height; break;
            // SMART_TYPE gets a fixed 320x50 here; the real SDK fits smart banners to the screen.
            default: this.width = 320; this.height = 50; break;
        }
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
