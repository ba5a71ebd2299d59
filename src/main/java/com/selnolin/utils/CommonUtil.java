/*
 * Checks which kind of network is connected and shows dialogs that send the user to the system
 * network or Wi-Fi settings. Both dialogs share one builder that differs only in its message and
 * the Settings action it opens.
 */
package com.selnolin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class CommonUtil {

	/**
	 * 网络类型：0 无网络，1 WIFI，2 移动网络
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, such as mobile data, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 没有网络时提示，去设置网络
	 */
	public static void setNetDialog(Context context) {
		settingsDialog(context, "当前没有可用网络，是否设置网络？", Settings.ACTION_WIRELESS_SETTINGS);
	}

	/**
	 * 不是WIFI时提示，去设置WIFI
	 */
	public static void setwifiDialog(Context context) {
		settingsDialog(context, "当前不是WIFI网络，观看和下载将使用移动流量，是否设置WIFI？", Settings.ACTION_WIFI_SETTINGS);
	}

	/**
	 * The negative button has no listener, so it only closes the dialog; the positive one opens
	 * the given Settings screen.
	 */
	private static void settingsDialog(final Context context, String message, final String action) {
		new AlertDialog.Builder(context).setTitle("网络提示").setMessage(message)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(action));
					}
				}).setNegativeButton("取消", null).show();
	}
}
