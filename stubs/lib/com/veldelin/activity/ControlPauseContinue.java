/*
 * Stand-in for the com.veldelin video SDK's ControlPauseContinue: the screens' hold on the user's downloads. It
 * reads the records and pauses, queues, continues and deletes them; the records and the downloader are in
 * Downloads, so they outlive the screen. Sign-in (password, organisation) is not modelled; each record keeps the
 * folder it was downloaded to.
 */
package com.veldelin.activity;

import android.content.Context;

import com.veldelin.download.DownloadFinished;
import com.veldelin.download.DownloaderUnFinished;

import java.util.List;

public class ControlPauseContinue {

	private final Context context;
	private final String username;

	public ControlPauseContinue(Context appCtx, String username, String password, String sdRoot, String orgId,
			String orgKey) {
		this.context = appCtx.getApplicationContext();
		this.username = username;
	}

	/** The user's unfinished downloads, in the order they were queued (never null). */
	public List<DownloaderUnFinished> queryDownloadList(String username) {
		return Downloads.unfinished(context, username);
	}

	public List<DownloadFinished> queryDownloadFinishList(String username) {
		return Downloads.finished(context, username);
	}

	/** Puts a paused or waiting item back in the queue; it downloads as soon as no other download is under way. */
	public void continuep(String courseid, String username) {
		Downloads.setStatus(context, username, courseid, Downloads.WAITING);
	}

	/** Pauses the download under way. */
	public void pause(String courseid, String username) {
		Downloads.setStatus(context, username, courseid, Downloads.PAUSED);
	}

	/** Puts a paused item of this control's user back in the queue. */
	public void await(String courseid) {
		Downloads.setStatus(context, username, courseid, Downloads.WAITING);
	}

	/** Pauses a waiting item of this control's user. */
	public void downPause(String courseid) {
		Downloads.setStatus(context, username, courseid, Downloads.PAUSED);
	}

	public void downPauseALL(String username) {
		Downloads.setStatus(context, username, null, Downloads.PAUSED);
	}

	/** Deletes an unfinished download and what it has fetched so far. */
	public void delOne(String courseid, String username) {
		Downloads.delete(context, false, username, courseid);
	}

	/** Deletes a finished download and its file. */
	public void delFinishOne(String courseid, String username) {
		Downloads.delete(context, true, username, courseid);
	}
}
