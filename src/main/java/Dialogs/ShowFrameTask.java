package Dialogs;

import javax.swing.JFrame;

/**
 * Test helper of FileDropList.main: puts a new FileDropList into the frame and sizes the frame to it.
 */
class ShowFrameTask implements Runnable
{
    final JFrame frame;

    ShowFrameTask(JFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void run()
    {
        frame.add(new FileDropList());
        // pack must follow add, or the frame would be sized without the list in it.
        frame.pack();
    }
}
