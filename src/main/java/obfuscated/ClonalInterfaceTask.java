package obfuscated;

import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

/**
 * One ClonalInterfaceBatch.buildClonalInterface call, so that files can be handled in parallel.
 */
class ClonalInterfaceTask implements Callable<BufferedImage> {

    final String file;
    final int timePoint;

    ClonalInterfaceTask(String file, int timePoint) {
        this.file = file;
        this.timePoint = timePoint;
    }

    @Override
    public BufferedImage call() {
        // Each call builds its own ClonalInterfaceBatch, so parallel tasks share no batch
        // instance.
        return new ClonalInterfaceBatch().buildClonalInterface(file, timePoint);
    }
}
