package GUIs;

import Commons.CommonClassesLight;

import java.awt.Dimension;
import java.awt.Toolkit;

//Classe qui lance la fenêtre chargé de la gestion de tout le programme
class MainWindowLauncher implements Runnable {

    // Référence à l'objet externe
    final TissueAnalyzer analyzer;

    MainWindowLauncher(TissueAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void run() {
        TissueAnalyzer ma = TissueAnalyzer.getInstance();
        // The window is published in CommonClassesLight.GUI before it is shown.
        CommonClassesLight.GUI = ma;
        ma.setVisible(true);
        // Cela positionne la fenêtre au milieu de l'écran
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = ma.getSize();
        // The size is read after setVisible. For example, a 1920x1080 screen and an 800x600 frame
        // give a location of (560, 240).
        if (!TissueAnalyzer.skipCentering) {
            ma.setLocation(
                    (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2
            );
        }
    }
}
