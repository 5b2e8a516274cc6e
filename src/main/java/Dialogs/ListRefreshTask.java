/*
 * Runnable that calls updateUI on a FileListPanel's JList, posted through
 * SwingUtilities.invokeLater.
 */
package Dialogs;

class ListRefreshTask implements Runnable {
    final FileListPanel panel;

    ListRefreshTask(FileListPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        panel.fileList.updateUI();
    }
}
