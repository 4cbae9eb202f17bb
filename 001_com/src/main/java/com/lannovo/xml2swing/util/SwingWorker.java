package com.lannovo.xml2swing.util;

import java.util.concurrent.ExecutionException;

/**
 * Runs construct() in a background thread and then finished() on the event dispatch thread,
 * also after a failure or a cancel; get() gives construct()'s result or throws its failure.
 */
public abstract class SwingWorker<T> {

	private transient final javax.swing.SwingWorker<T, Void> worker = new javax.swing.SwingWorker<T, Void>() {
		@Override
		protected T doInBackground() throws Exception {
			return construct();
		}

		@Override
		protected void done() {
			finished();
		}
	};

	protected abstract T construct() throws Exception;

	protected void finished() {
	}

	public void start() {
		worker.execute();
	}

	/**
	 * Runs construct() on the calling thread; called on the event dispatch thread, finished()
	 * follows before this returns.
	 */
	public void run() {
		worker.run();
	}

	public T get() throws InterruptedException, ExecutionException {
		return worker.get();
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return worker.cancel(mayInterruptIfRunning);
	}
}
