package app.log;

/**
 * Static shortcuts to the shared Logger, for code that logs without keeping a logger.
 */
public abstract class AppLog {

    public static void debug(String message) {
        Logger.getInstance().debug(message);
    }

    /** Logs the calling method, as Logger.trace(). */
    public static void trace() {
        Logger.getInstance().trace();
    }
}
