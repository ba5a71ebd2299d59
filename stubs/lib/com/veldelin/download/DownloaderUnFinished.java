/*
 * Stand-in for the com.veldelin video SDK's DownloaderUnFinished: one unfinished download record as the screens
 * read it (ControlPauseContinue.queryDownloadList).
 */
package com.veldelin.download;

public class DownloaderUnFinished {

	private final String courseid;
	private final String title;
	private final int endPos;
	private int compeleteSize;
	private int downstatus;
	private final int status;
	private final String isexist;

	public DownloaderUnFinished(String courseid, String title, int endPos, int compeleteSize, int downstatus,
			int status, String isexist) {
		this.courseid = courseid;
		this.title = title;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.downstatus = downstatus;
		this.status = status;
		this.isexist = isexist;
	}

	/** The item id, the key of every control call. */
	public String getCourseid() {
		return courseid;
	}

	public String getTitle() {
		return title;
	}

	/** The item's size in bytes. */
	public int getEndPos() {
		return endPos;
	}

	/** Bytes done when the record was read. */
	public int getCompeleteSize() {
		return compeleteSize;
	}

	/** 0 waiting, 1 downloading, 2 paused. */
	public int getDownstatus() {
		return downstatus;
	}

	/** 0 when the item can be downloaded (isexist "0"), 1 when not. */
	public int getStatus() {
		return status;
	}

	/** "0" the item is there, "1" the server has no such item, null its description could not be fetched. */
	public String getIsexist() {
		return isexist;
	}

	/** Changes this copy only; the stored record changes through ControlPauseContinue. */
	public void setDownstatus(int downstatus) {
		this.downstatus = downstatus;
	}

	/** Changes this copy only. */
	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}
}
