/*
 * Appends exception stack traces to a text file under the app's folder. A timestamped divider line
 * separates each entry.
 */
package com.aldeno.tools;

import com.aldeno.utils.AppSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常日志：追加写入APP_PATH/log/errorlog.txt
 */
public class AppException {

	public static void saveErrorLog(Exception ex) {
		try {
			File file = new File(AppSettings.APP_PATH + "/log/errorlog.txt");
			// Creates the log folder on first use so that opening the writer does not fail.
			file.getParentFile().mkdirs();
			// The true flag appends, so earlier entries are kept.
			PrintWriter pw = new PrintWriter(new FileWriter(file, true));
			pw.println("--------------------" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "---------------------");
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A failure here is only printed, so logging an error never throws to the caller.
			e.printStackTrace();
		}
	}
}
