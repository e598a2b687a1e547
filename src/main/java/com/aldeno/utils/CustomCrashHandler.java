/*
 * Process-wide crash logger. The single instance becomes the default uncaught-exception handler
 * and keeps the handler it replaced. On a crash it writes the package name, thread name and stack
 * trace to a time-stamped file, then hands the crash to the kept handler. setCustomCrashHanler
 * must run first, because it also supplies the context.
 */
package com.aldeno.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局未捕获异常处理：把崩溃信息写入APP_PATH/crash/，再交给系统默认处理
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CustomCrashHandler INSTANCE = new CustomCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CustomCrashHandler() {
	}

	public static CustomCrashHandler getInstance() {
		return INSTANCE;
	}

	public void setCustomCrashHanler(Context context) {
		mContext = context;
		// Stops a second call from keeping this instance as its own previous handler, which would
		// make the chain call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Resolution is one second; two crashes in the same second write the same name, and
			// the later one overwrites.
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			File file = new File(AppSettings.APP_PATH + "/crash/crash-" + time + ".log");
			file.getParentFile().mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			pw.println(mContext.getPackageName() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
