/*
 * Stand-in for the com.veldelin video SDK's DownloadFinished: one finished download record as the screens read it
 * (ControlPauseContinue.queryDownloadFinishList).
 */
package com.veldelin.download;

public class DownloadFinished {

	private final String courseid;
	private final String snapid;
	private final String title;

	public DownloadFinished(String courseid, String snapid, String title) {
		this.courseid = courseid;
		this.snapid = snapid;
		this.title = title;
	}

	/** The item id, also the file's name under the download folder. */
	public String getCourseid() {
		return courseid;
	}

	/** The course the item belongs to. */
	public String getSnapid() {
		return snapid;
	}

	public String getTitle() {
		return title;
	}
}
