/*
 * Builds a WhatsNewFrame and makes it visible, even when its changelog check left it hidden.
 */
package GUIs;

final class WhatsNewLauncher implements Runnable {
    @Override
    public void run() {
        (new WhatsNewFrame()).setVisible(true);
    }
}
