/*
 * Delays doWork until calls stop. Each scheduleUpdate shuts down the previous single-thread
 * executor, which drops its still-pending run, and schedules the shared task delay ms later.
 */
package obfuscated;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.event.ChangeEvent;

public class DebouncedRunner {

	private ScheduledExecutorService executor;
	long delay = 900;
	long lastTrigger = -1;
	/**
	 * One DelayedTask bound to this runner is reused for every schedule. doWork is empty here, so
	 * a subclass overrides it to give a run any effect.
	 */
	Runnable task = new DelayedTask(this);

	public DebouncedRunner(long delay) {
		this.delay = delay;
	}

	public DebouncedRunner() {
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/*
	 * cancels any pending run and schedules the task again after the delay
	 */
	public void scheduleUpdate(ChangeEvent e) {
		if ((lastTrigger != -1) && (System.currentTimeMillis() - lastTrigger > delay)) {
			if (executor != null) {
				executor.shutdownNow();
			}
			// A fresh pool is needed because a shut-down executor rejects new tasks.
			executor = Executors.newScheduledThreadPool(1);
			executor.schedule(task, delay, TimeUnit.MILLISECONDS);

			lastTrigger = System.currentTimeMillis();
		} else {
			if (executor != null) {
				executor.shutdownNow();
			}
			executor = Executors.newScheduledThreadPool(1);
			executor.schedule(task, delay, TimeUnit.MILLISECONDS);

			lastTrigger = System.currentTimeMillis();
		}
	}

	public void doWork() {
		// runs after the delay; does nothing here
	}

}
