/*
 * Writes messages to the Android log and, while file saving is on, appends a formatted copy to a
 * file on external storage. Every public entry point ends in log(level, tag, msg). That method
 * drops messages below the static Level threshold, picks the Log call and a one-letter prefix,
 * then hands the line to saveLog. Level is fixed at class load, and a failed file write turns file
 * output off for the rest of the process.
 */
package com.aldeno.tools;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 封装标准日志类
 *        
 */
public class MyLogPrinter {

    public static boolean isDebug = true;
    
    protected static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath()+"/bhlog.dat";
    protected static final int LOG_LEVEL_V = Log.VERBOSE;
    protected static final int LOG_LEVEL_D = Log.DEBUG;
    protected static final int LOG_LEVEL_I = Log.INFO;
    protected static final int LOG_LEVEL_W = Log.WARN;
    protected static final int LOG_LEVEL_E = Log.ERROR;
    protected static final int LOG_LEVEL_O = 0x10;
    /**
     * The lowest level that passes log(); it is set once from isDebug, so changing isDebug later
     * leaves it unchanged.
     */
    protected static int Level;

    protected static boolean isSave = true;
    
    private final static String DEBUG_TAG = "Debug BH > > "; 
    private static SimpleDateFormat FOMAT = new SimpleDateFormat("MM-dd HH:mm:ss");

    static {
        // In debug mode every level passes; otherwise only ERROR passes, because the Android
        // priorities run from VERBOSE 2 up to ERROR 6.
        Level = isDebug ? LOG_LEVEL_V : LOG_LEVEL_E;
    }

    /**
     * saveLog clears this after a write or a file creation fails, and nothing sets it back to
     * true.
     */
    private static boolean isOpen = true;
    
    public static void debugInfo(final String msg) {
        debugInfo(true, msg);
    }

    /**
     * The isSave argument shadows the field and only matters when isDebug is false; file output
     * still follows the field.
     */
    public static void debugInfo(final boolean isSave ,final String msg) {
        if (isDebug) {
            log(LOG_LEVEL_I, msg);
        } else {
            if (isSave){
                log(LOG_LEVEL_I, msg);
            }
        }
    }

    public static void debugError(final String msg) {
        debugError(true, msg);
    }

    public static void debugError(final boolean isSave,final String msg) {
        if (isDebug) {
            log(LOG_LEVEL_E, msg);
        } else {
            if (isSave){
                log(LOG_LEVEL_E, msg);
            }
        }
    }

    /**
     * Unlike the other overloads, this one logs only while isDebug is true.
     */
    public static void debugError(final String tag, final String msg) {
        if (isDebug) {
            log(LOG_LEVEL_E, tag, msg);
        }
    }
    
    public static void log(final int level, final String msg) {
        log(level, DEBUG_TAG, msg);
    }

    public static void log(final int level,final String tag, final String msg) {
        // Example: with Level at ERROR (6), an INFO call (4) returns here and is neither printed
        // nor saved.
        if (Level > level) {
            return;
        }

        String prefix = "";
        switch (level) {
            case LOG_LEVEL_V:
                Log.v(tag, msg);
                prefix = "V";
                break;
            case LOG_LEVEL_D:
                Log.d(tag, msg);
                prefix = "D";
                break;
            case LOG_LEVEL_I:
                Log.i(tag, msg);
                prefix = "I";
                break;
            case LOG_LEVEL_W:
                Log.w(tag, msg);
                prefix = "W";
                break;
            case LOG_LEVEL_E:
                Log.e(tag, msg);
                prefix = "E";
                break;
            // Any other value, such as LOG_LEVEL_O, passes the threshold because it is larger, is
            // sent at debug priority, and is saved with an empty prefix.
            default:
                Log.d(tag, "unknow level:" + msg);
                break;
        }

        if (isSave) {
            // Each saved line has the form [L]E-[V]-[T]MM-dd HH:mm:ss-[M]message, followed by a
            // newline.
            String content = "[L]" + prefix + "-[V]-[T]" + FOMAT.format(new Date()) + "-[M]" + msg+"\n";
            saveLog(content);
        }       
    }

    public static void VLog(final String tag, final String msg) {
        log(LOG_LEVEL_V, tag, msg);
    }

    public static void DLog(final String tag, final String msg) {
        log(LOG_LEVEL_D, tag, msg);
    }

    public static void ILog(final String tag, final String msg) {
        log(LOG_LEVEL_I, tag, msg);
    }

    public static void WLog(final String tag, final String msg) {
        log(LOG_LEVEL_W, tag, msg);
    }

    public static void ELog(final String tag, final String msg) {
        log(LOG_LEVEL_E, tag, msg);
    }

    public static void printException(final Exception e) {
        if (isSave)
            e.printStackTrace();
    }

    public static void saveLog(String conent) {
        BufferedWriter out = null;
        try {
            // isOpen 为 false 时不再写入日志文件
            if (!isOpen) return;
            
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(LOG_FILE_PATH, true)));
            out.write(conent);
            out.flush();
            
        } catch (FileNotFoundException e) {
            File file = new File(LOG_FILE_PATH);
            try {
                file.createNewFile();
            } catch (IOException e1) {
                printException(e1);
                isOpen = false;
            }
        } catch (Exception e) {
            printException(e);          
            isOpen = false;
        } finally {
            try {
                // out is still null after an early return or a failed open; the empty catch
                // absorbs the exception that close then raises.
                out.close();
            } catch (Exception ex) {
            }
        }
    }
}
