/*
 * Handles uncaught exceptions as a process-wide singleton: it reports each crash through
 * ZenvadexAnalytic.addException and then forwards it to the default handler that was in place when
 * the singleton was first built.
 */
package ir.zenvadex.module.analytic;

import ir.zenvadex.helper.DebugHelper;

public class ZenvadexUncaughtExHandler implements Thread.UncaughtExceptionHandler {

    private static ZenvadexUncaughtExHandler uncaughtExHandler;
    /**
     * Captured once in the private constructor, before ZenvadexAnalytic installs this object as
     * the new default.
     */
    private Thread.UncaughtExceptionHandler androidDefaultUncaughtExceptionHandler;

    public static ZenvadexUncaughtExHandler getInstance() {
        if(uncaughtExHandler == null) {
            uncaughtExHandler = new ZenvadexUncaughtExHandler();
        }

        return uncaughtExHandler;
    }

    private ZenvadexUncaughtExHandler() {
        androidDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any Throwable raised while reporting is caught and logged, so the finally block still
        // forwards the original exception.
        try {
            ZenvadexAnalytic.addException(thread, ex);
        } catch (Throwable e2) {
            DebugHelper.e("ZenvadexUncaughtExHandler", "Unable to submitEventException", e2);
        } finally {
            // hand the original exception on to the previous default handler
            androidDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
