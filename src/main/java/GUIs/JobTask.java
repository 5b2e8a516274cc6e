package GUIs;

import Commons.GenericFunctionTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * The work of a job (TissueAnalyzer.work, by the job's name) with its algorithm and parameters, and the watcher of
 * its progress monitor: a cancel stops the algorithm, the end of the work closes the monitor.
 */
class JobTask implements Runnable, ActionListener {

    final TissueAnalyzer analyzer;
    final String job;
    final GenericFunctionTools algorithm;
    final Object parameters;
    ProgressMonitor monitor;
    Timer watcher;
    /**
     * Volatile because the worker thread sets it and the watcher's timer reads it on the event
     * thread.
     */
    volatile boolean done = false;

    JobTask(TissueAnalyzer analyzer, String job, GenericFunctionTools algorithm, Object parameters) {
        this.analyzer = analyzer;
        this.job = job;
        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        try {
            analyzer.work(this);
        } finally {
            // Set in finally, so the monitor still closes when the work throws.
            done = true;
        }
    }

    /** A tick of the watcher, on the event thread. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The cancel is one static flag shared by all algorithms; runJob clears it before each job
        // starts.
        if (monitor.isCanceled()) GenericFunctionTools.cancel = true;
        if (done) {
            watcher.stop();
            monitor.close();
        }
    }
}
