/*
 * Stand-in for the com.veldelin video SDK's ThreadPoolUtil: the pool the screens hand their broadcast work to. It runs
 * the tasks one after another, in the order they come, so a finish never overtakes the progress before it.
 */
package com.veldelin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

	private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();

	/** One thread at most, which ends when it has had nothing to do for a while. */
	private final ExecutorService pool = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static ThreadPoolUtil getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
