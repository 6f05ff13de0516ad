/*
 * Writes Android log entries under one fixed tag, each message prefixed with the class and method
 * that called the logging method, and drops everything while showLog is false.
 */
package com.soldaren.sdk;

import android.util.Log;

//log工具
public class MoleLog {

	public static final String TAG = "MoleSDK_Android";
	/**
	 * Global switch checked on every call; being static and mutable, setting it false silences all
	 * levels at once.
	 */
	public static boolean showLog = true;

	//v
	public static void v(final String msg) {
		if (showLog) {
			Log.v(TAG, buildMessage(msg));
		}
	}
	public static void v(final String msg, final Throwable t) {
		if (showLog) {
			Log.v(TAG, buildMessage(msg), t);
		}
	}

	//d
	public static void d(final String msg) {
		if (showLog) {
			Log.d(TAG, buildMessage(msg));
		}
	}

	public static void d(final String msg, final Throwable t) {
		if (showLog) {
			Log.d(TAG, buildMessage(msg), t);
		}
	}

	//i
	public static void i(final String msg) {
		if (showLog) {
			Log.i(TAG, buildMessage(msg));
		}
	}

	public static void i(final String msg, final Throwable t) {
		if (showLog) {
			Log.i(TAG, buildMessage(msg), t);
		}
	}

	//e
	public static void e(final String msg) {
		if (showLog) {
			Log.e(TAG, buildMessage(msg));
		}
	}

	public static void e(final String msg, final Throwable t) {
		if (showLog) {
			Log.e(TAG, buildMessage(msg), t);
		}
	}
	//w

	public static void w(final String msg) {
		if (showLog) {
			Log.w(TAG, buildMessage(msg));
		}
	}

	public static void w(final String msg, final Throwable t) {
		if (showLog) {
			Log.w(TAG, buildMessage(msg), t);
		}
	}
	public static void w(final Throwable t) {
		if (showLog) {
			Log.w(TAG, buildMessage(""), t);
		}
	}

	// Prefixes the message with the calling class and method
	protected static String buildMessage(final String msg) {
		// Index 0 is buildMessage, 1 is the v/d/i/w/e wrapper and 2 is that wrapper's caller, so
		// the right frame is named only when buildMessage is called directly from one of those
		// wrappers.
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];

		return caller.getClassName() + "." + caller.getMethodName() + "(): "
				+ msg;
	}
}
