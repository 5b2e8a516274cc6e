package GUIs;

import Commons.PaintedButton;

class TrackColorButtonSecond extends PaintedButton {
    final AnalysisWindow frame;
    
    TrackColorButtonSecond(AnalysisWindow frame) {
        super();
        this.frame = frame;
    }
    
    @Override
    public void setColor(int c) {
        // Only a visible, non-zero pick records the track id; resets to 0 never do.
        if(isShowing() && c!=0) {
            super.setColor(c);
            AnalysisWindow.setTrackFromButton(this);
        } else {
            super.setColor(c);
        }
    }
}
