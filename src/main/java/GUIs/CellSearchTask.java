package GUIs;

import javax.swing.ProgressMonitor;

import obfuscated.FirstPixelFinder;
import obfuscated.ImageUtils;

/**
 * Searches every file in the shared list for a cell (mode 0), reports the result and selects the
 * frame it names.
 */
class CellSearchTask implements Runnable {
    final TissueAnalyzer analyzer;
    final TissueAnalyzer parentFrame;

    CellSearchTask(TissueAnalyzer analyzer, TissueAnalyzer parentFrame) {
        this.analyzer = analyzer;
        this.parentFrame = parentFrame;
    }

    @Override
    public void run() {
        // Le chercheur de pixel (Local à cette tâche)
        FirstPixelFinder fpf = new FirstPixelFinder();
        // Démarrer une nouvelle barre de progression pour cette tâche
        analyzer.progressMonitor = new ProgressMonitor(parentFrame, "Please wait...", "searching for a cell", 0, 100);
        // Ajouter le moniteur au chercheur
        fpf.addAvancementListener(analyzer.progressMonitor);

        // mode 0 : recherche d'une cellule
        String result = fpf.search(TissueAnalyzer.fileList.getFiles(), analyzer.searchInput, 0);

        ImageUtils.Warning(result);

        // Afficher l'onglet résultat (viewer)
        analyzer.tabs.setSelectedIndex(analyzer.tabs.indexOfTab("Viewer"));
        // contains is case-sensitive, so "rame" matches both "Frame" and "frame". The frame
        // number is 1-based.
        if (result.contains("rame"))//rame 1 ou rame #1: ...
        {
            // Récupérer l'index de la liste où l'on a trouvé la bonne zone et la montrer
            String frameNumStr = ImageUtils.strCutRightFisrt(ImageUtils.strCutLeftLast(result, "Coord"), "#:").trim();
            int i = ImageUtils.String2Int(frameNumStr);
            TissueAnalyzer.fileList.setSelectedIndex(i - 1);
        }

        // Nettoyage du moniteur
        if (analyzer.progressMonitor != null) {
            analyzer.progressMonitor.close();
            analyzer.progressMonitor = null;
        }
    }
}
