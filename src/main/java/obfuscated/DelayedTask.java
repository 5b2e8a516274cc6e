/*
 * Runnable wrapper that calls the owning runner's doWork when the executor runs it.
 */
package obfuscated;

class DelayedTask implements Runnable {

	final DebouncedRunner owner;

	DelayedTask(DebouncedRunner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.doWork();
	}
}
