/*
 * Subclasses get their inputs through setCallableParameters and do their work in call, reporting
 * through fireProgress and fireError. Batching runs through the caller's own array: each task
 * takes the first free slot, and filling the last slot runs the whole array at once on a new pool
 * of that many threads. Outputs build up in one list per instance until purged or reset, so
 * successive batches append to the same list. The caller must keep the array each add returns,
 * because a null or empty one is replaced by a new one-slot array.
 */
package Commons;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import obfuscated.ProgressTask;

/**
 * Base of the algorithms: parameters for call(), progress and error reports, a shared cancel flag, and batches of
 * callables run in parallel (a caller's Callable[] is filled, run when full and waited for; outputs come back in
 * submission order, nulls kept).
 */
public class GenericFunctionTools implements Callable<Object> {

    public static volatile boolean cancel = false;
    public static boolean verbose_mode = false;
    public boolean show_time = false;
    protected Object[] callableParameters;
    private final ArrayList<Object> listeners = new ArrayList<Object>();
    /**
     * Shared by every execute call of this instance; getCallableOutputs and finalizeAndGetOutPut
     * return this list itself.
     */
    private final ArrayList<Object> callableOutputs = new ArrayList<Object>();

    public void setCallableParameters(Object... params) {
        callableParameters = params;
    }

    @Override
    public Object call() {
        return null;
    }

    /** Accepts a ProgressMonitor, a ProgressTask or a JProgressBar. */
    public void addAvancementListener(Object listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void fireProgress(int percent) {
        // Clamps to 0..100, so 150 gives 100 and -5 gives 0.
        int p = Math.max(0, Math.min(100, percent));
        for (Object l : listeners) {
            if (l instanceof ProgressTask) {
                ((ProgressTask) l).setProgress(p);
            } else if (l instanceof ProgressMonitor || l instanceof JProgressBar) {
                // Swing components are updated on the event thread through invokeLater, while a
                // ProgressTask is set on the calling thread.
                SwingUtilities.invokeLater(new ProgressUpdate(l, p));
            }
        }
    }

    public void fireError(String message) {
        System.err.println(message);
    }

    public Callable[] addCallableAndExecuteIfFull(Callable[] buffer, Callable task) {
        return add(buffer, task, false);
    }

    public Callable[] addCallableOrExecuteIfFullAndSaveOutput(Callable[] buffer, Callable task) {
        return add(buffer, task, true);
    }

    public void finalize(Callable[] buffer) {
        execute(buffer, false);
    }

    public ArrayList<Object> finalizeAndGetOutPut(Callable[] buffer) {
        execute(buffer, true);
        return callableOutputs;
    }

    public ArrayList<Object> getCallableOutputs() {
        return callableOutputs;
    }

    public void purgeCallableOutputs() {
        callableOutputs.clear();
    }

    public void resetCallable(Callable[] buffer) {
        if (buffer != null) {
            java.util.Arrays.fill(buffer, null);
        }
        callableOutputs.clear();
    }

    private Callable[] add(Callable[] buffer, Callable task, boolean saveOutput) {
        if (buffer == null || buffer.length == 0) {
            buffer = new Callable[1];
        }
        int free = -1;
        for (int i = 0; i < buffer.length && free < 0; i++) {
            if (buffer[i] == null) {
                free = i;
            }
        }
        // When no slot is free, as with a full array passed in, the pending tasks run first and
        // slot 0 is reused.
        if (free < 0) {
            execute(buffer, saveOutput);
            free = 0;
        }
        buffer[free] = task;
        // With a length-3 array, tasks land in slots 0, 1 and 2; filling slot 2 runs all three and
        // empties the array, so the next task goes to slot 0. A new one-slot array runs each task
        // at once.
        if (free == buffer.length - 1) {
            execute(buffer, saveOutput);
        }
        return buffer;
    }

    /** Runs the buffered callables in parallel, waits for all, keeps their outputs in order, empties the buffer. */
    private void execute(Callable[] buffer, boolean saveOutput) {
        if (buffer == null) {
            return;
        }
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, buffer.length));
        ArrayList<Future> futures = new ArrayList<Future>();
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] != null) {
                futures.add(pool.submit(buffer[i]));
                buffer[i] = null;
            }
        }
        // Waiting in submission order keeps the outputs aligned with the tasks; a failed task
        // reports its stack trace and still adds null, so positions stay aligned.
        for (Future f : futures) {
            Object out = null;
            try {
                out = f.get();
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                fireError("\nError:\n" + sw);
            }
            if (saveOutput) {
                callableOutputs.add(out);
            }
        }
        // Reached only after every future has completed, so shutdown discards no work.
        pool.shutdown();
    }
}
