/*
 * Sets up log4j file logging and sends each message both to Android logcat and to a log4j Logger.
 * configure must run before PrintLong for log4j output to reach the file. PrintLong always writes
 * to logcat, and writes to the Logger only when IsEnable is set and that level is enabled.
 */
package com.hm.app;

import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigureLog4J {
    private static Boolean IsEnable = true;
    private static Boolean IsOn = true;

    public static void configure() {
        if (IsOn) {
            final LogConfigurator logConfigurator = new LogConfigurator();
            // The log file sits at the root of external storage, so writing it depends on that
            // storage being available.
            logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "myadslog.txt");
            logConfigurator.setRootLevel(Level.DEBUG);
            // The root logger takes everything from DEBUG up, while org.apache loggers report only
            // errors.
            logConfigurator.setLevel("org.apache", Level.ERROR);
            logConfigurator.configure();
        }
    }

    public static void PrintLong(Logger loger, int priority, String Tag, String msg) {
        switch (priority) {
            case Log.DEBUG:
                Log.d(Tag, msg);
                if (IsEnable && loger.isDebugEnabled())
                    loger.debug(msg);
                break;
            case Log.INFO:
                Log.i(Tag, msg);
                if (IsEnable && loger.isInfoEnabled())
                    loger.info(msg);

                break;
            case Log.WARN:
                Log.w(Tag, msg);
                if (IsEnable)
                    loger.warn(msg);
                break;
            case Log.ERROR:
                Log.e(Tag, msg);
                if (IsEnable && loger.isEnabledFor(Level.ERROR))
                    loger.error(msg);
                break;
            // VERBOSE, ASSERT and any unknown priority go to logcat only and never to the Logger.
            default:
                Log.v(Tag, msg);

        }
    }
}
