/*
 * Lets the user build a list of file names taken from the folder of one of several source paths.
 * listSourceFiles scans that folder for .tif, .txt, .csv, .xls and .roi files and stores the
 * result in candidateFiles, which fills the combo box. The add, add-all, remove and clear handlers
 * then edit a DefaultListModel of strings behind the JList. After each edit, refreshList posts a
 * ListRefreshTask so the JList updates on the event dispatch thread. getListItems hands out copies
 * of the current entries.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

import obfuscated.BasePanel;
import obfuscated.ImageUtils;

/**
 * This class defines the JPanel used to build a list of files found next to a source file
 */
public final class FileListPanel
        extends BasePanel{


    /**
     * Holds plain strings. addSelected and addAll keep each name at most once by checking contains
     * before adding.
     */
    DefaultListModel listModel;
    /**
     * Filled only by listSourceFiles. refreshImageCombo and addAll read it, so it stays null until
     * a non-empty sourcePaths has been scanned.
     */
    ArrayList candidateFiles;
    ArrayList sourcePaths=null;
    int sourceIndex=0;
    String selectedFileName="";

    public FileListPanel(ArrayList sourcePaths,int sourceIndex,String selectedFileName) {

        this.sourcePaths=sourcePaths;
        this.sourceIndex=sourceIndex;
        // buildUI must run first because it creates fileList, which then receives the model.
        // selectedFileName is set before refreshImageCombo, which looks it up.
        buildUI();

        listModel = new DefaultListModel();
        this.fileList.setModel(listModel);
        this.selectedFileName=selectedFileName;

        // With null or empty sourcePaths, the combo keeps the single empty entry from buildUI and
        // candidateFiles is never filled.
        if(this.sourcePaths!=null  && !sourcePaths.isEmpty()){

            refreshImageCombo();

        }



        refreshList();
        registerPanel(297948793777576433L,this);

    }
    public void refreshImageCombo(){
        // The combo gets a Vector copy of candidateFiles in the same order, so an index found in
        // candidateFiles is the same row in the combo.
        DefaultComboBoxModel cbModel = new DefaultComboBoxModel(new Vector(listSourceFiles()));
        this.imageCombo.setModel(cbModel);

        //initiate the combo selected element
        if(this.selectedFileName!=null && sourcePaths!=null){
            // For candidates [a.tif, b.csv] and selectedFileName b.csv, the combo selects index 1.
            // A name that is not found leaves the first entry selected, which DefaultComboBoxModel
            // does when built from a non-empty vector.
            int i=this.candidateFiles.indexOf(this.selectedFileName);
            if(i!=-1){
                imageCombo.setSelectedIndex(i);
            }
        }


    }
    public ArrayList listSourceFiles(){
        // The folder comes from the entry at sourceIndex through ImageUtils.getName, so
        // sourceIndex must be a valid index into sourcePaths.
        String sourcePath = ImageUtils.getName((String)this.sourcePaths.get(this.sourceIndex));
        this.candidateFiles=ImageUtils.getFileNames(ImageUtils.list_whatever_full_path(sourcePath,false,new String[]{".tif",".txt",".csv",".xls",".roi"}));
        return candidateFiles;
    }


    /**
     * Reports the check box, which starts ticked. Nothing in this panel acts on it; callers read
     * it alongside getListItems.
     */
    public boolean isIncludeSourceFiles(){
        return includeSourceCheck.isSelected();
    }

    public ArrayList getListEntries(){
        return getListItems();
    }

    /**
     * Returns a new list of each model entry's toString in display order, so callers can change it
     * without altering the panel.
     */
    public ArrayList getListItems(){

        ArrayList al = new ArrayList();
        for(int i=0;i<listModel.size();i++){
            al.add(listModel.get(i).toString());
        }

        return al;
    }

    public void refreshList(){
        // Deferred through invokeLater so the updateUI call runs on the event dispatch thread
        // after the current handler returns.
        SwingUtilities.invokeLater(new ListRefreshTask(this));
    }



    private JComboBox imageCombo;

    private JCheckBox includeSourceCheck;

    private JLabel imageLabel;

    private JButton addAllButton;
    private JButton removeAllButton;
    private JScrollPane scrollPane;
    private JButton removeButton;
    private JButton addButton;
    private JPanel optionsPanel;


    JList fileList;

    //our UI build
    private void buildUI() {

        // Every child component is created before any layout call, because the GroupLayout groups
        // below refer to all of them.
        optionsPanel = new JPanel();
        imageLabel = new JLabel();
        imageCombo = new JComboBox();

        addButton = new JButton();
        removeButton = new JButton();
        addAllButton = new JButton();
        removeAllButton = new JButton();
        includeSourceCheck = new JCheckBox();

        scrollPane = new JScrollPane();
        fileList = new JList();


        optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));


        imageLabel.setText("Select An Image:");

        imageCombo.setModel(new DefaultComboBoxModel(new String[] { "" }));
        imageCombo.setName("combo1");

        addButton.setText("add to list");
        // Each button gets its own listener object that calls back into this panel. The add button
        // goes through the static entry point because addSelected is private.
        addButton.addActionListener(new AddSelectedListener(this));

        removeButton.setText("remove from list");
        removeButton.addActionListener(new RemoveSelectedListener(this));

        addAllButton.setText("add all");
        addAllButton.addActionListener(new AddAllListener(this));

        removeAllButton.setText("remove all");
        removeAllButton.addActionListener(new ClearListListener(this));

        includeSourceCheck.setSelected(true);
        includeSourceCheck.setText("Include Source Files");
        includeSourceCheck.setName("jchk1");


        scrollPane.setViewportView(fileList);

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // The scroll pane prefers 363 px width and 187 px height and can grow to Short.MAX_VALUE
        // in both directions, so extra space goes to the file list.
        optionsPanelLayout.setHorizontalGroup(
                optionsPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(optionsPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(optionsPanelLayout.createParallelGroup(Alignment.TRAILING, false)
                                                .addGroup(Alignment.LEADING, optionsPanelLayout.createSequentialGroup()
                                                        .addComponent(imageLabel)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(imageCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGroup(Alignment.LEADING, optionsPanelLayout.createSequentialGroup()
                                                        .addComponent(addButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(removeButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(addAllButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(removeAllButton)))
                                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                                        .addComponent(includeSourceCheck))
                                .addContainerGap())
        );
        optionsPanelLayout.setVerticalGroup(
                optionsPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addGroup(optionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(imageLabel)
                                        .addComponent(imageCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(optionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(addButton)
                                        .addComponent(removeButton)
                                        .addComponent(addAllButton)
                                        .addComponent(removeAllButton))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(includeSourceCheck)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private void addSelected(ActionEvent evt) {


        // getSelectedItem is used directly, so the combo must have a selected item. A name already
        // in the list is not added twice.
        String str= imageCombo.getSelectedItem().toString();
        if(this.listModel.contains(str)==false){
            this.listModel.addElement(str);
        }


        refreshList();

    }

    private void addAll(ActionEvent evt) {
        // Adds candidates in scan order and skips names already present, so running it twice
        // leaves the list unchanged.
        for(int i=0;i<this.candidateFiles.size();i++){
            String str = (String)candidateFiles.get(i);
            if(this.listModel.contains(str)==false){
                this.listModel.addElement(str);
            }
        }

        refreshList();
    }

    final void removeSelected(ActionEvent evt) {
        //this method relies on the fact that .getSelectedIndices is ascending; this way selective deletion of indices in backwards will work

        int[] indices = this.fileList.getSelectedIndices();
        // For selected indices [1, 3], row 3 is removed first and then row 1. Removing row 1 first
        // would shift the old row 3 to index 2 and delete the wrong entry.
        for(int i=indices.length-1;i>=0;i--){
            this.listModel.remove(indices[i]);
        }

        refreshList();
    }

    final void clearList(ActionEvent evt) {
        // Empties only the model; candidateFiles and the combo stay as they are.
        this.listModel.clear();
        refreshList();
    }

    // entry points for the listener classes, which cannot reach the private handlers
    static void onAddSelected(FileListPanel panel, ActionEvent evt) {
        // Called by AddSelectedListener. The add-all handler is reached the same way through
        // onAddAll.
        panel.addSelected(evt);
    }

    static void onAddAll(FileListPanel panel, ActionEvent evt) {
        panel.addAll(evt);
    }

    /**
     * Same constant that the constructor passes to registerPanel.
     */
    public static final long serialVersionUID = 297948793777576433L;
}
