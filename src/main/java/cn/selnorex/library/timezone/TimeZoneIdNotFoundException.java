package cn.selnorex.library.timezone;

/**
 * This type is used to define TimeZoneId not found exception.
 */

public class TimeZoneIdNotFoundException extends Exception {

    /**
     * Passes the detail message straight to Exception; no other state is kept.
     */
    public TimeZoneIdNotFoundException(String detailMessage) {
        super(detailMessage);
    }

}
