package Commons;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * A drop target listener that accepts dropped files and hands each path to doSomethingWithTheFile.
 */
public class DropTargetHandler extends DropTargetAdapter {

    /**
     * Called once per dropped file, in the order of the drop.
     */
    public void doSomethingWithTheFile(String path) {
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        // Only file lists are taken; dropped text or images are refused.
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop();
            return;
        }
        // The drop is accepted before its data is read, as DropTargetDropEvent requires.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List files = (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            for (Object f : files) {
                doSomethingWithTheFile(((File) f).getPath());
            }
            event.dropComplete(true);
        } catch (Exception e) {
            e.printStackTrace();
            event.dropComplete(false);
        }
    }
}
