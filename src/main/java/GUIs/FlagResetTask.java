package GUIs;

import java.util.TimerTask;

/**
 * Tâche de timer qui réinitialise un état de TissueAnalyzer.
 */
class FlagResetTask extends TimerTask {

    final TissueAnalyzer analyzer;

    FlagResetTask(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void run() {
        // Runs on the Timer thread. It reactivates the status component and then clears
        // timerScheduled, so another reset can be scheduled.
        TissueAnalyzer.statusComponent.setActive(true);
        // Réinitialiser le flag interne de la classe TissueAnalyzer
        analyzer.timerScheduled = false; 
    }
}
