/*
 * Appends one line to log.txt in a running40 folder on external storage, creating the folder
 * first: a second-resolution timestamp, then the tag, then the text. Any exception while writing
 * is swallowed, so callers never see a failure.
 */
package com.garrono.soft.android.ijoy.running40.error;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把日志写到 SD 卡上 (running40/log.txt)
 */
public class SDLog {

	public static void writeSD(String tag, String text) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "running40");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(time + " " + tag + " " + text + "\n");
			writer.close();
		} catch (Exception e) {
			// 写日志失败时忽略
		}
	}
}
