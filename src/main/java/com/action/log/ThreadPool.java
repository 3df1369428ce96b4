package com.action.log;

import java.util.LinkedList;

/**
 * 线程池: a fixed number of worker threads taking tasks from one queue.
 */
public class ThreadPool {

	private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
	private final Thread[] workers;
	private int unfinished = 0; // tasks given but not yet run to the end
	private boolean closed = false;

	public ThreadPool(int poolSize) {
		workers = new Thread[poolSize];
		for (int i = 0; i < poolSize; i++) {
			workers[i] = new Thread("ThreadPool-worker-" + i) {
				@Override
				public void run() {
					work();
				}
			};
			workers[i].start();
		}
	}

	public synchronized void execute(Runnable task) {
		queue.add(task);
		unfinished++;
		notifyAll();
	}

	/** Returns once every task given so far has run. */
	public synchronized void waitFinish() throws InterruptedException {
		while (unfinished > 0) {
			wait();
		}
	}

	/** Lets the workers end once the queue is empty. */
	public synchronized void closePool() {
		closed = true;
		notifyAll();
	}

	private void work() {
		while (true) {
			Runnable task;
			synchronized (this) {
				while (queue.isEmpty() && !closed) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (queue.isEmpty()) {
					return;
				}
				task = queue.removeFirst();
			}
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				synchronized (this) {
					unfinished--;
					notifyAll();
				}
			}
		}
	}
}
