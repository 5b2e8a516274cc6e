package GUIs;

/**
 * Tâche Runnable qui lance le chargement des données.
 */
class LoadDataTask implements Runnable {

    final TissueAnalyzer analyzer;

    LoadDataTask(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void run() {
        try {
            // Loads whatever argument was stored earlier in deferredArgument.
            analyzer.loadData(analyzer.deferredArgument);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
