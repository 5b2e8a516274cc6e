/*
 * Drop handler for files dragged onto the window, feeding the static file list that every analyzer
 * instance shares.
 */
package GUIs;

import Commons.DropTargetHandler;

import java.awt.dnd.DropTargetDropEvent;

class FileDropHandler extends DropTargetHandler {
    final TissueAnalyzer analyzer;

    FileDropHandler(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    /**
     * Each path given here is passed to the shared list's acceptdata.
     */
    public void doSomethingWithTheFile(String path) {
        TissueAnalyzer.fileList.acceptdata(path);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        // The inherited drop handling runs first, and only then is addAllToList called on the
        // list.
        super.drop(event);
        TissueAnalyzer.fileList.addAllToList();
    }
}
