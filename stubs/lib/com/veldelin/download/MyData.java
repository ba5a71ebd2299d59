/*
 * Stand-in for the com.veldelin video SDK's MyData: what one download broadcast tells the screens (extra "data").
 */
package com.veldelin.download;

import java.io.Serializable;

public class MyData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The download stopped: serverError, downloadTimeOutError, or neither (the file could not be written). */
	public boolean downloadError;
	public boolean serverError;
	public boolean downloadTimeOutError;
	/** true: a progress tick; false (without an error): the download is finished. */
	public boolean flag;
	/** Bytes done and bytes in all. */
	public int progress;
	public int max;
	/** The item the broadcast is about. */
	public String courseid;
}
