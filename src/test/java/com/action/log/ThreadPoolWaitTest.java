/*
 * Queues ten tasks of 50 ms each on a three-worker ThreadPool and checks that waitFinish returns
 * only once every task has bumped the shared counter.
 */
package com.action.log;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadPoolWaitTest {

	@Test
	public void waitFinishReturnsOnlyAfterEveryTaskRan() throws Exception {
		final AtomicInteger ran = new AtomicInteger();
		ThreadPool pool = new ThreadPool(3);
		for (int i = 0; i < 10; i++) {
			pool.execute(new Runnable() {
				public void run() {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					ran.incrementAndGet();
				}
			});
		}
		pool.waitFinish();
		// A count below 10 means waitFinish returned while tasks were still queued or running.
		assertEquals(10, ran.get());
		pool.closePool();
	}
}
