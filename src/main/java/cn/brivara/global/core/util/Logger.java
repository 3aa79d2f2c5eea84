/*
 * Holds a logger name, the fully qualified name of the class given to getLogger.
 */
package cn.brivara.global.core.util;

/** A named logger for a class. */
public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getName());
    }
}
