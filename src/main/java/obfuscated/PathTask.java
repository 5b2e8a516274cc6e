/*
 * Wraps one folder path so DivisionTracker.computeDivisionBoundary can run for it on an executor;
 * call returns null.
 */
package obfuscated;

import java.util.concurrent.Callable;

class PathTask implements Callable {
	String folder;

	PathTask(String theFolder) {
		folder = theFolder;
	}

	public Void runFolder() {
		new DivisionTracker().computeDivisionBoundary(folder);
		return null;
	}

	@Override
	public Object call() {
		return runFolder();
	}
}
