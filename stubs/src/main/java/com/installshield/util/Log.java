// Stand-in for the installer host: the event types of logEvent.
package com.installshield.util;

public class Log {
    public static final String ERROR = "err";
    public static final String WARNING = "wrn";
    public static final String DBG = "dbg";
}
