/*
 * Process-wide crash hook. init installs the singleton as the default uncaught-exception handler
 * and remembers the previous handler. On a crash the full stack trace is written through SDLog
 * under the tag "crash", then the exception is handed to that previous handler.
 */
package com.garrono.soft.android.ijoy.running40.error;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理: 把异常写到 SD 卡后交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	/** 系统原来的异常处理器 **/
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// 再次 init 时不要把自己当成原来的处理器
		if (handler != this) {
			mDefaultHandler = handler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		SDLog.writeSD("crash", writer.toString());
		// With no previous handler, the crash is only logged here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
