/*
 * Tests that GenericFunctionTools runs the callables of a full buffer together while more are
 * still being added, and that finalizeAndGetOutPut runs what is left, with the outputs kept in
 * submission order and a null output kept in its slot.
 */
package Commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class GenericFunctionToolsTest {

    /** Three callables of a batch of three run at once (each waits for the others); outputs keep submission order. */
    @Test
    public void runsBatchesInParallelAndKeepsOutputOrder() {
        GenericFunctionTools gft = new GenericFunctionTools();
        final CountDownLatch allStarted = new CountDownLatch(3);
        // The method's returned array is stored back and passed in again on the next call.
        Callable[] buffer = new Callable[3];
        for (int i = 0; i < 5; i++) {
            final int n = i;
            buffer = gft.addCallableOrExecuteIfFullAndSaveOutput(buffer, () -> {
                if (n < 3) {
                    allStarted.countDown();
                    assertTrue(allStarted.await(5, TimeUnit.SECONDS));
                }
                return n == 1 ? null : "out" + n;
            });
        }
        // Zero here, before finalizing, shows that the first three callables had all started
        // inside the loop.
        assertEquals(0, allStarted.getCount());
        gft.finalizeAndGetOutPut(buffer);
        assertEquals(Arrays.asList("out0", null, "out2", "out3", "out4"), gft.getCallableOutputs());
    }
}
