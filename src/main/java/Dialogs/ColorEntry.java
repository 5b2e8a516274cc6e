package Dialogs;

/**
 * One colour of ColorReplacerPanel: a ColorPairPanel starting with both colours equal.
 */
class ColorEntry extends ColorPairPanel {

    ColorEntry(int color) {
        super(color);
    }
}
