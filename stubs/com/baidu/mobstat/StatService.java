/*
 * Stand-in for Baidu Mobile Stats, an analytics service that is not rebuilt here: it only records
 * which page is shown and how long each page was shown, so that a run can see it was called.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatService {
	/** The page shown now, or null. */
	public static String page;
	/** Milliseconds each page was shown, by class name. */
	public static final Map<String, Long> shown = new ConcurrentHashMap<String, Long>();
	private static long resumedAt;

	public static void onResume(Context context) {
		page = context.getClass().getName();
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		shown.merge(context.getClass().getName(), SystemClock.elapsedRealtime() - resumedAt, Long::sum);
		page = null;
	}
}
