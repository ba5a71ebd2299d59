/*
 * Shares app-wide mutable state through static fields: download and map lists, a storage path,
 * result codes, and label arrays for a year/month/day picker. Each label array holds only nulls
 * until its matching get* method fills it, so callers must run the fill method before reading an
 * array.
 */
package com.cysara.share;

import java.util.ArrayList;
import java.util.HashMap;

public class Params {
	
	public static ArrayList<String> downloadList = new ArrayList<String>();
	public static ArrayList<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
	public static String FILE = "/mnt/sdcard/bjhh";
	
	public static final int OK = 0;
	public static final int FAIL = 1;
	public static final int EXCE = 2;
	/**
	 * Has 101 slots; getyear maps i=1 to "1916" and i=101 to "2016".
	 */
	public static String[] yeardata = new String[101];
	public static String[] yuedata = new String[12];
	/**
	 * getr1 writes zero-padded labels such as "05日" here, and getr11 writes unpadded labels such
	 * as "5日" into this same array, so whichever runs last wins.
	 */
	public static String[] ridata = new String[31];
	public static String[] ridata11 = new String[31];
	public static String[] ridata2 = new String[30];
	public static String[] ridata22 = new String[30];
	public static String[] ridata3 = new String[29];
	public static String[] ridata33 = new String[29];


	public static void getyear() {
		for (int i = 1; i <= 101; i++) {
			yeardata[i - 1] = (i + 1915) + "";
		}
	}

	public static void getyue() {
		for (int i = 1; i <= 12; i++) {
			yuedata[i - 1] = "" + i + "月";
		}
	}

	public static void getr1() {
		for (int i = 1; i <= 31; i++) {
			if (i<10) {
				ridata[i - 1] = "0" + i + "日";
			}else {
				ridata[i - 1] = "" + i + "日";
			}
			
		}
	}
	public static void getr2() {
		for (int i = 1; i <= 30; i++) {
			if (i<10) {
				ridata2[i - 1] = "0" + i + "日";
			}else {
				ridata2[i - 1] = "" + i + "日";
			}
		}
	}
	public static void getr3() {
		for (int i = 1; i <= 29; i++) {
			if (i<10) {
				ridata3[i - 1] = "0" + i + "日";
			}else {
				ridata3[i - 1] = "" + i + "日";
			}
		}
	}

	
	public static void getr11() {
		for (int i = 1; i <= 31; i++) {
				ridata[i - 1] = ""+i + "日";
		}
	}
	public static void getr22() {
		for (int i = 1; i <= 30; i++) {
				ridata2[i - 1] = ""+i + "日";
			}
	}
	public static void getr33() {
		for (int i = 1; i <= 29; i++) {
				ridata3[i - 1] = ""+i + "日";
			}
	}
}
