package Commons;

import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;

/**
 * Sets a ProgressMonitor's progress or a JProgressBar's value, on the event thread (GenericFunctionTools.fireProgress).
 */
class ProgressUpdate implements Runnable {

    final Object listener;
    /**
     * Already clamped to 0..100 by fireProgress.
     */
    final int percent;

    ProgressUpdate(Object listener, int percent) {
        this.listener = listener;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Anything that is not a ProgressMonitor is cast to JProgressBar; fireProgress creates
        // this only for those two types.
        if (listener instanceof ProgressMonitor) {
            ((ProgressMonitor) listener).setProgress(percent);
        } else {
            ((JProgressBar) listener).setValue(percent);
        }
    }
}
