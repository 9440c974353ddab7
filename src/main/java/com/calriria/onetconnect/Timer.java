/*
 * A static game clock measuring milliseconds since a start mark, minus the time spent paused.
 * setMyTime sets the mark and clears the paused total; pause records when the pause began, and
 * resume adds that span to timePadding. addTime moves the mark later, so the elapsed value can go
 * negative, which checkValid reports as false. getTimeStr formats a millisecond count as a clock
 * string.
 */
package com.calriria.onetconnect;

import java.util.Date;

public class Timer {
	private static boolean status = true;
	private static long timePause;
	private static long timePadding = 0;
	private static long myTime;

	public static long getCurrentTime() {
		return new Date().getTime();
	}

	public static long getMyTime() {
		return myTime;
	}

	/**
	 * While paused, the current pause is not yet in timePadding, so the method briefly resumes to
	 * fold it in, reads the value, and pauses again.
	 */
	public static boolean checkValid() {
		if (!status) {
			Timer.resume();
			if (Timer.different() < 0) {
				Timer.pause();
				return false;
			} else {
				Timer.pause();
			}

		} else {
			if (Timer.different() < 0) {
				return false;
			}
		}
		return true;

	}

	public static void setMyTime() {
		myTime = new Date().getTime();
		timePadding = 0;

	}

	public static long different() {
		return getCurrentTime() - getMyTime() - timePadding;
	}

	public static void addTime(long time_Add) {
		myTime = getMyTime() + time_Add;

	}

	public static void pause() {
		timePause = getCurrentTime();
		status = false;

	}

	public static void resume() {
		// For example, a pause at 10000 and a resume at 13000 add 3000 ms.
		timePadding += getCurrentTime() - timePause;
		status = true;

	}

	/**
	 * For example, 3725000 ms gives h=1, m=2, s=5 and "01:02:05", while 65000 ms gives "01:05"
	 * because hours are dropped when zero.
	 */
	public static String getTimeStr(long temp) {
		int d = (int) (temp / 1000);
		int h = d / 3600;
		d = d % 3600;
		int m = d / 60;
		d = d % 60;
		int s = d;
		String gio;
		String phut;
		String giay;
		if (String.valueOf(h).length() < 2) {
			gio = "0" + String.valueOf(h);
		} else {
			gio = String.valueOf(h);
		}

		if (String.valueOf(m).length() < 2) {
			phut = "0" + String.valueOf(m);
		} else {
			phut = String.valueOf(m);
		}

		if (String.valueOf(s).length() < 2) {
			giay = "0" + String.valueOf(s);
		} else {
			giay = String.valueOf(s);
		}
		if (h == 0) {
			giay = phut + ":" + giay;
		} else if (m != 0 || h != 0) {
			if (gio.equals("00")) {
				giay = phut + ":" + giay;
			} else {
				giay = gio + ":" + phut + ":" + giay;
			}
		}
		return giay;

	}

}
