package app.log;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's log. Lines go to logcat from one background writer thread, so logging never blocks the
 * caller; flush() waits until every line logged so far is written.
 *
 * The boolean the (verbose, message) forms take marks a detail line (request and response dumps,
 * step-by-step progress): it is written at VERBOSE instead of the method's own level.
 *
 * A Logger is also the default uncaught exception handler (OrderManager.initialize, Settings): it
 * logs the crash, flushes, and hands the exception on to the handler the platform had installed,
 * so the process still dies as usual.
 */
public class Logger implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "taxiclient";

    /** The platform's handler, read before any Logger can have replaced it. */
    private static final Thread.UncaughtExceptionHandler platformHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "logger");
        thread.setDaemon(true);
        return thread;
    });

    private static final Logger instance = new Logger(TAG);

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /** The shared logger. */
    public static Logger getInstance() {
        return instance;
    }

    /** The shared logger (same as getInstance). */
    public static Logger getLogger() {
        return instance;
    }

    /** A logger of its own, tagged with the simple name of the calling class. */
    public static Logger create() {
        StackTraceElement caller = caller();
        if (caller == null) {
            return new Logger(TAG);
        }
        String name = caller.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        if (inner > 0) {
            name = name.substring(0, inner);
        }
        // Tags longer than 23 characters are refused before API 26.
        return new Logger(name.length() > 23 ? name.substring(0, 23) : name);
    }

    /** Logs the calling method, e.g. "trace OrderManager.createOrder". */
    public void trace() {
        StackTraceElement caller = caller();
        if (caller != null) {
            String name = caller.getClassName();
            write(Log.VERBOSE, "trace " + name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName(), null);
        }
    }

    /** Same as trace(). */
    public void start() {
        trace();
    }

    /** Same as trace(). */
    public void logState() {
        trace();
    }

    /** Same as trace(). */
    public void logBlackoutTouch() {
        trace();
    }

    public void debug(String message) {
        write(Log.DEBUG, message, null);
    }

    public void debug(boolean verbose, String message) {
        write(verbose ? Log.VERBOSE : Log.DEBUG, message, null);
    }

    /** Same as debug(message). */
    public void logDebug(String message) {
        debug(message);
    }

    public void info(String message) {
        write(Log.INFO, message, null);
    }

    /** Same as info(message). */
    public void log(String message) {
        info(message);
    }

    public void log(boolean verbose, String message) {
        write(verbose ? Log.VERBOSE : Log.INFO, message, null);
    }

    public void warn(String message) {
        write(Log.WARN, message, null);
    }

    public void error(String message) {
        write(Log.ERROR, message, null);
    }

    public void error(String message, Throwable error) {
        write(Log.ERROR, message, error);
    }

    /** Same as error(message, error). */
    public void logError(String message, Throwable error) {
        error(message, error);
    }

    public void logError(boolean verbose, String message, Throwable error) {
        write(verbose ? Log.VERBOSE : Log.ERROR, message, error);
    }

    /** Same as logError(verbose, message, error). */
    public void logErrorFlagged(boolean verbose, String message, Throwable error) {
        logError(verbose, message, error);
    }

    /** Waits (up to 2 s) until every line logged before this call is written. */
    public void flush() {
        try {
            writer.submit(() -> { }).get(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
            // A line that is not out in 2 s is not waited for.
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        error("uncaught exception in thread " + thread.getName(), error);
        flush();
        if (platformHandler != null) {
            platformHandler.uncaughtException(thread, error);
        } else {
            // What the JVM prints when no default handler is set.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            error.printStackTrace(System.err);
        }
    }

    private void write(int priority, String message, Throwable error) {
        String line = "[" + Thread.currentThread().getName() + "] " + message;
        writer.execute(() -> Log.println(priority, tag,
                error == null ? line : line + '\n' + Log.getStackTraceString(error)));
    }

    /** The first stack frame outside the logging classes: the code that called the logger. */
    private static StackTraceElement caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(Logger.class.getName()) && !name.equals(AppLog.class.getName())) {
                return element;
            }
        }
        return null;
    }
}
