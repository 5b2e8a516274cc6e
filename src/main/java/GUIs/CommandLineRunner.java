package GUIs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import obfuscated.BatchMaskProcessor;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;
import obfuscated.ListReader;
import obfuscated.ParameterPanel;

final class CommandLineRunner implements Runnable {
    final String[] songs;

    CommandLineRunner(String[] songs) {
        this.songs = songs;
    }

    @Override
    public void run() {
        // Traiter les arguments de la ligne de commande
        if (songs != null && songs.length != 0) {
            // Mode headless - pas d'interface graphique
            System.setProperty("java.awt.headless", "true");

            // Utiliser le nombre maximum de processeurs
            ImageUtils.setMaxNbOfProcessorsToMaxPossible();

            // Si un paramètre est "debug", passer en mode DEBUG
            for (String song : songs) {
                // The match is case-insensitive and can fall anywhere in an argument, and null
                // entries are skipped. Every argument that contains "debug" enables debug mode and
                // opens its own window.
                if (song != null && song.toLowerCase().contains("debug")) {
                    ParameterPanel.setDebugMode(true);
                    // Lancer la GUI
                    TissueAnalyzer ma = new TissueAnalyzer();
                    ma.setVisible(true);
                }
            }

            // Si le premier argument est "shiftenter"
            if (songs[0].equals("shiftenter")) {
                // This mode needs exactly four arguments: the mode, an integer index, the input
                // image path and the output image path.
                if (songs.length == 4) {
                    try {
                        int elindex = ImageUtils.String2Int(songs[1]);
                        ImageLoader il = new ImageLoader();
                        BufferedImage bi = il.load(songs[2]);
                        BatchMaskProcessor jtp = new BatchMaskProcessor();
                        bi = jtp.process(bi, elindex);
                        ImageSaver.save(bi, songs[3]);
                    } catch (Exception ex) {
                        // The full stack trace goes to standard error.
                        StringWriter sw = new StringWriter();
                        ex.printStackTrace(new PrintWriter(sw));
                        String exceptionAsString = sw.toString();
                        System.err.println(exceptionAsString);
                        System.exit(1);
                    }
                } else {
                    System.err.println("Please provide at least 4 arguments:");
                }
                System.err.println("Example: java -jar \"/path/to/TissueAnalyzer.jar\" shiftenter 200 \"/path/to/input/input.tif\" \"/path/to/output/output.tif\"");
                // Every path of this mode exits (with status 1 when processing fails), so the
                // two-argument handling below never runs.
                System.exit(0);
            }

            // Liste d'entrée et fichier de sortie
            if (songs.length == 2) {
                TissueAnalyzer ma = new TissueAnalyzer();
                // The window stays hidden. Processing runs and then the process exits with status
                // 0.
                ma.setVisible(false);
                ListReader l = new ListReader();
                String[] result = l.read(songs[0]).toArray(new String[0]);
                TissueAnalyzer.fileList.setContent(result);
                ma.outputFile = new File(songs[1]);
                ma.processAndSave(null);
                System.exit(0);
            }
        } else {
            // Lancer la GUI normalement.
            new TissueAnalyzer().setVisible(true);
        }
    }
}
