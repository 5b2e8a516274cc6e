package GUIs;

import Commons.PaintedButton;

import java.awt.Color;

class TrackColorButtonFirst extends PaintedButton {
    final AnalysisWindow frame;
    
    TrackColorButtonFirst(AnalysisWindow frame) {
        super();
        this.frame = frame;
    }
    
    @Override
    public void setColor(int c) {
        // Only a visible, non-zero pick records the track id; resets to 0 never do.
        if(isShowing() && c!=0) {
            super.setColor(c);
            // A clicked cell is recoloured with the colour picked before it, held by the other slot.
            TissueAnalyzer.instance.selectedColor = new Color(AnalysisWindow.secondColorButton.getColor());
            AnalysisWindow.setTrackFromButton(this);
        } else {
            super.setColor(c);
        }
    }
}
