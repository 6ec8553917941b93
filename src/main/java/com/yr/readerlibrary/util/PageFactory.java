/*
 * Exposes a static load status, initialised to OPENING, through a single getter.
 */
package com.yr.readerlibrary.util;

public class PageFactory {
    public enum Status {
        OPENING,
        FINISH,
        FAIL
    }

    private static PageFactory.Status currentStatus = Status.OPENING;
    public static Status getCurrentStatus(){
        return currentStatus;
    }
}
