/*
 * Offers three process-wide executors that share one thread factory, so thread numbers count up
 * across all of them: a bounded pool, a cached pool whose idle extra threads end after 60 s, and a
 * scheduled pool.
 */
package com.taldatec.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** 全局线程管理器。 */
public final class ThreadPoolManager {

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	// 线程池最小数量
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1 > 3 ? CPU_COUNT + 1 : 3;
	// 线程池最大数量
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ? CPU_COUNT * 2 + 1 : 5;
	// 线程池活动时间
	private static final long KEEP_ALIVE = 1L;

	/**
	 * EXECUTOR grows past its core size only after these 128 slots fill; once the queue is full
	 * and all its maximum threads are busy, its DiscardPolicy drops new tasks without an error.
	 */
	private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Names run "Thread #1", "Thread #2" and so on.
			Thread thread = new Thread(r, "Thread #" + mCount.getAndIncrement());
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}
	};

	/** 一个固定的线程池，可用于控制CPU/IO资源占用 */
	public static final ExecutorService EXECUTOR =
			new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
					WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

	/** 一个可回收的线程池，用于大量耗时比较少的任务 */
	public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
			Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

	/** 延迟定时器 */
	public static final ScheduledExecutorService SCHEDULED_EXECUTOR =
			new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, THREAD_FACTORY,
					new ThreadPoolExecutor.DiscardPolicy());
}
