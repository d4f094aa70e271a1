package com.qq.e.ads.banner;

/**
 * Plain stand-in for the GDT ad SDK's banner size; only the standard banner is used.
 */
public final class ADSize {
    public static final ADSize BANNER = new ADSize();

    private ADSize() {
    }
}
