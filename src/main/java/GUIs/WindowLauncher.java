package GUIs;

/**
 * Opens the track editor on the event dispatch thread (AnalysisWindow's test main).
 */
class WindowLauncher implements Runnable {
    @Override
    public void run() {
        // Swing components should be created on the event dispatch thread, hence a Runnable.
        new AnalysisWindow().setVisible(true);
    }
}
