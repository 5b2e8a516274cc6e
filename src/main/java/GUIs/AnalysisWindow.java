/*
 * Provides a small track-editor window whose buttons pass clicks on to matching buttons of the
 * main TissueAnalyzer window through doClick, so the work itself happens there. Two colour slots
 * each record a picked colour together with the track id that the slide list reports at that
 * moment. The pair of slots decides whether the action button triggers the main window's
 * swap-cells button or its connect-track button. Showing the window after it was hidden empties
 * both slots, and the first showing places it against the image viewer. The track ids, colour
 * slots and action button are static, so the colour button classes and the static helpers reach
 * the same state without a window reference.
 */
package GUIs;

import Commons.PaintedButton;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import obfuscated.ImageUtils;

public class AnalysisWindow extends JFrame {
    
    /**
     * Set on the first showing so the window is placed beside the viewer once, even when the
     * viewer bounds were unavailable at that time.
     */
    boolean sizeInitialized=false;
    
    /**
     * Track id of the first slot, -1 while the slot is empty; reset restores -1, and the
     * connect-or-swap relay refuses to act while either id is -1.
     */
    static int firstTrackId=-1;
    static int secondTrackId=-1; 
    
    private javax.swing.JButton lostCellsButton;
    private javax.swing.JButton duplicatesButton;
    private javax.swing.JButton newTrackButton;
    /**
     * Static so that the static updateActionLabel can relabel it; building another window replaces
     * the reference, as with the colour slots.
     */
    private static javax.swing.JButton actionButton;
    /**
     * Public and static so the colour button classes can read the other slot's colour and
     * setTrackFromButton can tell the slots apart by identity; a colour of 0 marks an empty slot.
     */
    public static PaintedButton firstColorButton;
    public static PaintedButton secondColorButton;
    private javax.swing.JButton recolorButton;
    private javax.swing.JButton recolorRandomButton;
    /**
     * Creates new form AnalysisWindow
     */
    public AnalysisWindow() {
        // This call goes through the override below. The frame is not yet visible and the argument
        // is false, so it neither resets the slots nor positions the window.
        initComponents();
        setVisible(false);
    }
    
    /**
     * Read through the class rather than an instance, since the ids are static and shared.
     */
    public static int getFirstTrackId() {
        return firstTrackId;
    }
    
    public static int getSecondTrackId() {
        return secondTrackId;
    }
    
    /**
     * Reads the static slot, so when there are several windows this is the colour of the slot
     * built last.
     */
    public int getFirstColor() {
        return firstColorButton.getColor();
    }
    
    public int getSecondColor() {
        return secondColorButton.getColor();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        newTrackButton = new javax.swing.JButton();
        recolorButton = new javax.swing.JButton();
        recolorRandomButton = new javax.swing.JButton();
        duplicatesButton = new javax.swing.JButton();
        lostCellsButton = new javax.swing.JButton();
        // Each slot gets this window, and its setColor override records the track id when a colour
        // is picked.
        firstColorButton = new TrackColorButtonFirst(this);
        secondColorButton = new TrackColorButtonSecond(this);
        actionButton = new javax.swing.JButton();

        setTitle("Track editor");

        newTrackButton.setText("<html><center>Create a new unique track from this position on");
        newTrackButton.addActionListener(new CreateTrackListener(this));

        recolorButton.setText("Recolor clicked cell");
        recolorButton.addActionListener(new RecolorCellListener(this));

        recolorRandomButton.setText("<html><center>Recolor clicked cell with new unique random color");
        recolorRandomButton.addActionListener(new RecolorRandomListener(this));

        duplicatesButton.setText("Print list of duplicated cells");
        duplicatesButton.addActionListener(new PrintDuplicatesListener(this));

        lostCellsButton.setText("Print list of lost cells");
        lostCellsButton.addActionListener(new PrintLostCellsListener(this));

        firstColorButton.setToolTipText("");
        firstColorButton.setAlignmentY(0.0F);
        firstColorButton.setFocusable(false);
        firstColorButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Fixed at 28 by 28 through minimum, maximum and preferred size; the group layout below
        // still sets widths of 39 and 42 and links the height to the action button.
        firstColorButton.setMaximumSize(new java.awt.Dimension(28, 28));
        firstColorButton.setMinimumSize(new java.awt.Dimension(28, 28));
        firstColorButton.setName(""); // NOI18N
        firstColorButton.setPreferredSize(new java.awt.Dimension(28, 28));
        firstColorButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        secondColorButton.setToolTipText("");
        secondColorButton.setAlignmentY(0.0F);
        secondColorButton.setFocusable(false);
        secondColorButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        secondColorButton.setMaximumSize(new java.awt.Dimension(28, 28));
        secondColorButton.setMinimumSize(new java.awt.Dimension(28, 28));
        secondColorButton.setName(""); // NOI18N
        secondColorButton.setPreferredSize(new java.awt.Dimension(28, 28));
        secondColorButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        // Placeholder only; reset, which runs on the first real showing, replaces it through
        // updateActionLabel.
        actionButton.setText("jButton1");
        actionButton.addActionListener(new TrackActionListener(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The top row holds the two colour slots and the action button; below them is a two-column
        // grid of 241-pixel buttons, pushed to the trailing edge by an elastic leading gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(firstColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(secondColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(actionButton, javax.swing.GroupLayout.PREFERRED_SIZE, 278, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(newTrackButton, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(duplicatesButton, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lostCellsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(recolorRandomButton, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(recolorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        // Vertically the colour slots and action button form the top row, then the new-track and
        // recolor buttons at 45 pixels, then duplicates and lost cells at 45 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(actionButton)
                    .addComponent(secondColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(firstColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(recolorRandomButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(newTrackButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(recolorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(duplicatesButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lostCellsButton, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9))
        );

        // Gives the action button, both colour slots and the recolor button one shared height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {actionButton, firstColorButton, secondColorButton, recolorButton});

        // Sizes the frame to the layout; setVisible relies on the resulting width when it places
        // the window.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Package-private so CreateTrackListener can call it; the main window's button does the work,
     * and this window's slots are left as they are.
     */
    void clickNewTrack(ActionEvent evt) {                            
        TissueAnalyzer.createTrackButton.doClick();
    }                           

    final void clickRecolor(ActionEvent evt) {                               
        TissueAnalyzer.recolorCellButton.doClick();
    }                              

    final void clickRecolorRandom(ActionEvent evt) {                                     
        TissueAnalyzer.recolorRandomCellButton.doClick();
    }                                    

    final void clickDuplicates(ActionEvent evt) {                                      
        TissueAnalyzer.duplicatedCellsButton.doClick();
    }                                     

    final void clickLost(ActionEvent evt) {                              
        TissueAnalyzer.lostCellsButton.doClick();
    }                             

    /**
     * Picks the main-window button from the two slots. First id 12 and second 12 clicks swap, 12
     * and 7 clicks connect, and an empty slot or an id of -1 clicks nothing.
     */
    final void clickConnectOrSwap(ActionEvent evt) {                                  
        if(isSameTrack()) TissueAnalyzer.swapCellsButton.doClick();
        else if(isDifferentTracks()) TissueAnalyzer.connectTrackButton.doClick();
    }                                 

    /**
     * True only when both slots hold a non-zero colour, both ids are set and the ids match;
     * isDifferentTracks is the same test with the ids differing, so at most one of the two holds.
     */
    private boolean isSameTrack() {
        return firstColorButton.getColor() != 0 && 
               secondColorButton.getColor() != 0 &&
               firstTrackId != -1 &&
               secondTrackId != -1 &&
               (firstTrackId == secondTrackId);
    }
    
    private boolean isDifferentTracks() {
        return firstColorButton.getColor() != 0 && 
               secondColorButton.getColor() != 0 &&
               firstTrackId != -1 &&
               secondTrackId != -1 &&
               (firstTrackId != secondTrackId);
    }
    
    /**
     * Empties both slots. setColor(0) on the slot classes only stores the colour and does not read
     * a track id, so the ids are cleared here before the label is refreshed.
     */
    public void reset() {
        firstColorButton.setColor(0);
        firstColorButton.setText("");
        secondColorButton.setColor(0);
        secondColorButton.setText("");
        firstTrackId = -1;
        secondTrackId = -1;
        updateActionLabel();
    }
    
    @Override
    public void setVisible(boolean b) {
        // Resets only on a change from hidden to shown, so calling setVisible(true) on a visible
        // window keeps the picked slots.
        if(!isVisible() && b) reset();
        super.setVisible(b);
        if(b) {
            // Placement happens on the first showing only, and the window straddles the viewer's
            // right edge. For example, viewer x 100 and width 800 with a 400-wide window gives x
            // 700, so 200 pixels overlap the viewer, and the top aligns with the viewer. With null
            // bounds the flag is still set, and no later showing tries again.
            if(!sizeInitialized) {
                sizeInitialized = true;
                Rectangle r = ImageUtils.getViewerBounds();
                if(r != null) setLocation(r.x + r.width - getWidth() / 2, r.y);
            }
        }
    }
    
    /**
     * Called by the slot classes when a non-zero colour is set on a showing slot. The button's
     * identity picks which id is refreshed from the slide list's current track id and shown as
     * that slot's text; any other button only refreshes the label.
     */
    public static void setTrackFromButton(PaintedButton button) {
        if(button == firstColorButton) {
            firstTrackId = TissueAnalyzer.slideList.getTrackId();
            button.setText(firstTrackId+"");
        }
        else if(button == secondColorButton) {
            secondTrackId = TissueAnalyzer.slideList.getTrackId();
            button.setText(secondTrackId+"");
        }
        updateActionLabel();
    }
    
    /**
     * Looks at colours only: a colour of 0 in either slot gives "Nothing to do", different ids
     * give "Connect track" and equal ids give "Swap cells". The click handler also requires both
     * ids to differ from -1 before it acts.
     */
    public static void updateActionLabel() {
        if(firstColorButton.getColor() == 0 || secondColorButton.getColor() == 0) {
            actionButton.setText("Nothing to do");
        } else if(firstTrackId!= secondTrackId) {
            actionButton.setText("Connect track");
        } else {
            actionButton.setText("Swap cells");
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Switches to Nimbus when it is installed; otherwise the loop ends without a change
            // and the current look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Any failure of setLookAndFeel is logged at SEVERE and startup carries on with the
            // current look and feel.
            java.util.logging.Logger.getLogger(AnalysisWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(AnalysisWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(AnalysisWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(AnalysisWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // WindowLauncher runs on the event dispatch thread once the events queued before it are
        // handled.
        java.awt.EventQueue.invokeLater(new WindowLauncher());
    }

}
