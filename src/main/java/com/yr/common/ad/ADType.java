/*
 * Codes for the three ad SDKs, compared with each configured source's type.
 */
package com.yr.common.ad;

/**
 * Ad source types; {@link #type} is the code the ad config's sources carry ({@code source.type}).
 */
public enum ADType {
    GDT(1),
    TT(2),
    YR(3);

    public final int type;

    ADType(int type) {
        this.type = type;
    }
}
