package com.pelsato.tuofushuo.util_image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance = new ThreadPoolManager();

	private ExecutorService pool = Executors.newFixedThreadPool(3);

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	/**
	 * 任务在线程池中运行；submit会收下任务抛出的异常，进程不会因此结束
	 */
	public void addTask(Runnable runnable) {
		pool.submit(runnable);
	}
}
