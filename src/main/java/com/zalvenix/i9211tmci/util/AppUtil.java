/*
 * Reads version info for this app and other installed packages, compares dotted version strings,
 * downloads text from a URL, stores a string preference and finds the foreground process. All
 * methods are static and share only the log tag. Failures are logged or printed, and a fallback
 * value is returned instead of an exception.
 */
package com.zalvenix.i9211tmci.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AppUtil {
	
	private static String logTag = "Version";
	
	/***
	 * Get Version Code of current Apk
	 */
	public static int getVersionCode(Context context) {
		// -1 remains the result when the package manager cannot find this app's own package name.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, e.getMessage());
		}
		return versionCode;
	}
	
	/***
	 * Get Version Name of current Apk
	 */
	public static String getVersionName(Context context) { 
		// An empty string is returned when the lookup fails.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, e.getMessage());
		}
		return versionName;
	}
	
	
	public static int compareVersion(String srcVersion,String dstVersion){
		Log.e(logTag, "srcVersion: " + srcVersion+",dstVersion:" + dstVersion);
		// Blank inputs are handled first: both blank gives 0, only dst blank gives 1, and only src
		// blank gives -1. The parsing below therefore always sees two non-blank strings.
		if(srcVersion.trim().equals("") && dstVersion.trim().equals(""))
			return 0;// 全为空，判为version相同
		if(!srcVersion.trim().equals("") && dstVersion.trim().equals(""))
			return 1;// srcVersion有,dstVersion无,那么判定srcVersion大
		if(srcVersion.trim().equals("") && !dstVersion.trim().equals(""))
			return -1;// srcVersion无,dstVersion有,那么dstVersion大
		
		// Everything up to and including the last '-' is dropped. With no hyphen, lastIndexOf
		// gives -1, so the index is 0 and the whole string is kept. For "app-1.2.3" the index is 4
		// and "1.2.3" remains; a trailing hyphen leaves an empty string.
		int srcStartIdx = srcVersion.lastIndexOf('-') + 1;
		int dstStartIdx = dstVersion.lastIndexOf('-') + 1;
		srcVersion = (srcVersion.length() == srcStartIdx)?"":srcVersion.substring(srcStartIdx);
		dstVersion = (dstVersion.length() == dstStartIdx)?"":dstVersion.substring(dstStartIdx);

		Log.e(logTag, "srcVersion: " + srcVersion + ",dstVersion: " + dstVersion);

		try {
			int srcFirstIdx = srcVersion.indexOf('.');
			int srcLastIdx = srcVersion.lastIndexOf('.');
			// A src without a dot counts as equal to any dst, and dst is never examined.
			if (srcFirstIdx < 0 || srcLastIdx < 0)
				return 0;
			// The major part is before the first dot, the minor part is between the first and last
			// dot, and the patch part is after the last dot with everything from its first
			// non-digit removed. So "1.10.3beta" gives 1, 10 and 3. With a single dot, as in
			// "1.2", both indexes are equal, the minor substring is empty and parsing throws.
			int srcOne = Integer.parseInt(srcVersion.substring(0, srcFirstIdx));
			int srcTwo = Integer.parseInt(srcVersion.substring(srcFirstIdx + 1,srcLastIdx));
			int srcThree = Integer.parseInt(srcVersion.substring(srcLastIdx + 1).replaceFirst("\\D.*", ""));

			int dstFirstIdx = dstVersion.indexOf('.');
			int dstLastIdx = dstVersion.lastIndexOf('.');
			int dstOne = Integer.parseInt(dstVersion.substring(0, dstFirstIdx));
			int dstTwo = Integer.parseInt(dstVersion.substring(dstFirstIdx + 1,dstLastIdx));
			int dstThree = Integer.parseInt(dstVersion.substring(dstLastIdx + 1).replaceFirst("\\D.*", ""));

			
			// Parts are compared major, then minor, then patch, and the first difference decides.
			// For "1.2.9" against "1.10.0", 2 < 10 returns -1.
			if (srcOne > dstOne) {
				Log.e(logTag, "srcOne > dstOne: " + srcOne + " > " + dstOne);
				return 1;
				
			} else if (srcOne < dstOne) {
				Log.e(logTag, "srcOne < dstOne: " + srcOne + " < " + dstOne);
				return -1;
				
			} else if (srcTwo > dstTwo) {
				Log.e(logTag, "srcTwo > dstTwo: " + srcTwo + " > " + dstTwo);
				return 1;
				
			} else if (srcTwo < dstTwo) {
				Log.e(logTag, "srcTwo < dstTwo: " + srcTwo + " < " + dstTwo);
				return -1;
				
			} else if (srcThree > dstThree) {
				Log.e(logTag, "srcThree > dstThree: " + srcThree + " > " + dstThree);
				return 1;
			} else if (srcThree < dstThree) {
				Log.e(logTag, "srcThree < dstThree: " + srcThree + " < " + dstThree);
				return -1;
				
			} else {
				Log.e(logTag, "----");
				return 0;
			}

		} catch (Exception e) {
			Log.e(logTag, "e: " + e);
			return -1;
		}

		
	}
	

	public static String fetchUrlContent(String url) {
		// Lines are joined with no separator, since readLine strips line endings.
		StringBuffer dataBuffer = new StringBuffer(); 

		try {
			URL tmpUrl = new URL(url);
			InputStream inStream = tmpUrl.openConnection().getInputStream();
			InputStreamReader inputReader = new InputStreamReader(inStream);
			try (BufferedReader buffReader = new BufferedReader(inputReader)) {
				String line;
				while ((line = buffReader.readLine()) != null)
					dataBuffer.append(line);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return dataBuffer.toString();
	}

	public static void putPreference(Context context, String preferenceName,
			String key, String value) {

		// Mode 0 is MODE_PRIVATE. commit writes synchronously, and its boolean result is ignored.
		SharedPreferences preferences = context.getSharedPreferences(
				preferenceName, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获得系统的前台运行进程
	 *
	 * @param context 上下文
	 * @return 当前前台运行的进程名，若无，则返回null
	 */
	public static String getForegroundProcessName(Context context) {
		String currentApp = null;

		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// From Lollipop MR1 on, the running processes are scanned for the first foreground one
		// whose processState field, read by reflection, equals 2. Earlier releases take the
		// package of the base activity in the top running task.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Field processStateField = null;
			try {
				processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo process : list) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// If reading the field fails, state stays 0 and that process is skipped.
					int state = 0;
					try {
						state = processStateField.getInt(process);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (state == 2) {
						currentApp = process.processName;
						break;
					}
				}
			}
		} else {
			// This branch returns a package name rather than a process name.
			currentApp = (activityManager.getRunningTasks(1).get(0)).baseActivity.getPackageName();
		}

		return currentApp;
	}

	public static int getVersionCodeOf(Context context, String packageName) {
		// Unlike getVersionCode, a missing package or any other failure gives 0 instead of -1.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}
}
