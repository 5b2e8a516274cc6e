/*
 * A parameter panel that collects a database path, a table name and two import flags. Pressing
 * Update, and the constructor through doClick, reopens a MySQLDatabseHandler on the path text,
 * lists its tables into the combo and copies the selected table name into the editable name field.
 * TableComboListener and UpdateButtonListener forward Swing events to syncTableNameFromSelection
 * and reconnectDatabase, which share the database handler and tableNames fields. Callers read the
 * getters once the dialog closes, and closeDatabase releases the handler.
 */
package Dialogs;

import DB.MySQLDatabseHandler;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import obfuscated.ImageUtils;
import obfuscated.ParameterPanel;

public class DatabaseImportDialog extends ParameterPanel{

	public static final long serialVersionUID = 8994829169481857818L;
	
	/**
	 * Set only by reconnectDatabase; null until a handler is first opened successfully.
	 */
	MySQLDatabseHandler database;
	/**
	 * Raw list returned by listTablesInCurrentDb; clearTableNames empties it and sets it to null
	 * before each reload.
	 */
	ArrayList tableNames;
	
	/** Creates new form DatabaseImportDialog */
    public DatabaseImportDialog(String existingDbPath) {
    	
        // The components must exist before the path text is set and the Update click is simulated.
        initComponents();
        if(existingDbPath!=null)
            pathField.setText(existingDbPath);
        
        // doClick runs UpdateButtonListener synchronously, so the database is opened and the combo
        // filled before the constructor continues; with a null path the field stays empty and that
        // empty text is what gets opened.
        updateButton.doClick();
        // Copies the current combo selection, or the placeholder if there is none, into the table
        // name field before restoreParameters runs.
        syncTableNameFromSelection(null);
        restoreParameters(serialVersionUID, this);
        
    }
    
    public DatabaseImportDialog(){
    	// Delegates with a null path, so the path field keeps its empty default.
    	this(null);
    }
    
    /**
     * Every exception is swallowed, including the NullPointerException when no handler was ever
     * opened; the field keeps its reference afterwards.
     */
    public void closeDatabase(){
        try{
            this.database.closeDb();
        }catch(Exception e){ }
    }
    
    /**
     * The path used to connect, as it is: the database is a file, so a folder whose name holds a
     * space must keep it.
     */
    public String getSanitizedPath(){
        return this.pathField.getText();
    }
    
    public boolean isAppendSelected(){
        return this.appendCheckBox.isSelected();
    }
    
    public boolean isFirstColumnFrameNb(){
        return this.firstColumnIsFrameNb.isSelected();
    }
    
    /**
     * Returns whatever the field holds, which can be the placeholder "Please enter your table name
     * here" when no table was selected and nothing was typed.
     */
    public String getTableName(){
        return this.tableNameField.getText();
    }
    
    // Variables declaration - do not modify                     
    private JCheckBox appendCheckBox;
    private JButton updateButton;
    private JCheckBox firstColumnIsFrameNb;
    private JComboBox tableComboBox;
    private JLabel appendLabel;
    private JLabel frameNbLabel;
    private JLabel pathLabel;
    private JLabel selectTableLabel;
    private JLabel tableLabel;
    private JPanel panel;
    private JTextField tableNameField;
    private JtextFieldDND pathField;
    // End of variables declaration                   
    
    private void initComponents() {

        panel = new JPanel();
        pathLabel = new JLabel();
        frameNbLabel = new JLabel();
        firstColumnIsFrameNb = new JCheckBox();
        pathField = new JtextFieldDND();
        tableLabel = new JLabel();
        selectTableLabel = new JLabel();
        appendLabel = new JLabel();
        appendCheckBox = new JCheckBox();
        tableComboBox = new JComboBox();
        updateButton = new JButton();
        tableNameField = new JTextField();

        panel.setBorder(BorderFactory.createTitledBorder("Parameters"));

        pathLabel.setText("Path To DB");

        frameNbLabel.setText("set first column as current Frame nb");

        // Both check boxes start selected, so appending and treating the first column as the frame
        // number are on by default.
        firstColumnIsFrameNb.setSelected(true); 
        firstColumnIsFrameNb.setText("Yes");
        firstColumnIsFrameNb.setName("first_col_is_frame_nb");

        tableLabel.setText("Table name");

        selectTableLabel.setText("Select Table");

        appendLabel.setText("Append if already exists");

        appendCheckBox.setSelected(true);
        appendCheckBox.setText("Yes");

        // Selecting a table copies its name into tableNameField through TableComboListener; the
        // field stays editable, so a new table name can still be typed.
        tableComboBox.addActionListener(new TableComboListener(this));
        
        updateButton.setText("Update");
        // Pressing Update reopens the database through UpdateButtonListener, the same path the
        // constructor triggers with doClick.
        updateButton.addActionListener( new UpdateButtonListener(this) );

        tableNameField.setName("table_name");
        
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // The path field prefers 416 pixels and grows with the panel, the combo stretches between
        // its label and the Update button, and the table name field follows its label after a
        // fixed 2-pixel gap.
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(pathLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pathField, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(frameNbLabel)
                            .addComponent(appendLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(appendCheckBox)
                            .addComponent(firstColumnIsFrameNb))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(selectTableLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tableComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updateButton))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(tableLabel)
                        .addGap(2, 2, 2)
                        .addComponent(tableNameField)))
                .addContainerGap())
        );
        // Rows from top to bottom: path, table name, table selection with Update, append flag,
        // first-column flag; the path row is center-aligned, the others share baselines.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(pathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pathLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tableLabel)
                    .addComponent(tableNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(selectTableLabel)
                    .addComponent(tableComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updateButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(appendLabel)
                    .addComponent(appendCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(frameNbLabel)
                    .addComponent(firstColumnIsFrameNb)))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The titled panel stretches to the full width but stays at its preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    	
    }    

    /**
     * Clears first so the old names are dropped before listing; with no open handler nothing is
     * listed. Errors are printed, not thrown.
     */
    public void loadTableNames(){
        clearTableNames();
        if(this.database != null){
            try{
                this.tableNames = this.database.listTablesInCurrentDb();
                this.populateTableCombo(this.tableNames);
            }catch(Exception e){
                // The stack trace is rendered into one string and printed to standard error in a
                // single call; reconnectDatabase repeats this pattern.
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String print = writer.toString();
                System.err.println(print);
            }
        }
    }

    /**
     * Null or empty gives an empty model whose selection is null, so the next sync writes the
     * placeholder. A non-empty list is copied with toArray and DefaultComboBoxModel selects its
     * first entry, e.g. tables [cells, bonds] select "cells".
     */
    public void populateTableCombo(ArrayList list){
        if(list==null || list.isEmpty())
            this.tableComboBox.setModel(new DefaultComboBoxModel());
        else
            this.tableComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
    }

    /**
     * Empties the list object itself before dropping the reference; the combo holds its own
     * toArray copy, so its items are unchanged here, and the field is then resynced from the
     * combo's current selection.
     */
    public void clearTableNames(){
        if(this.tableNames!=null)
            this.tableNames.clear();
        this.tableNames=null;
        syncTableNameFromSelection(null);
    }
    
    /**
     * Order: close and drop the old handler, open a new one on the path text, list its tables,
     * then sync the name field. Each failure is printed and the next step still runs; if opening
     * fails after the old handler was dropped, database is null and loadTableNames lists nothing.
     */
    void reconnectDatabase(ActionEvent ave){
        try{
            if(this.database != null){
                this.database.closeDb();
                this.database = null;
            }
        }catch(Exception e){
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String print = writer.toString();
            System.err.println(print);
        }
        try{
            // Opens on the path field text exactly as typed.
            this.database = new MySQLDatabseHandler(this.getSanitizedPath());
        }catch(Exception e){
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String print = writer.toString();
            System.err.println(print);
        }
        loadTableNames();
        // clearTableNames inside loadTableNames synced before the combo was repopulated, so this
        // second sync is what picks up the newly selected first table.
        syncTableNameFromSelection(null);
    }
    
    /**
     * The event argument is ignored, which is why callers pass null; a selected item is copied
     * through toString.
     */
    void syncTableNameFromSelection(ActionEvent ave){
        if(this.tableComboBox.getSelectedItem()!=null)
            this.tableNameField.setText(this.tableComboBox.getSelectedItem().toString());
        else
            this.tableNameField.setText("Please enter your table name here");
    }

    /**
     * Opens the panel with a fixed sample path in an OK/Cancel dialog, prints a line on OK, then
     * ends the JVM.
     */
    public static void main(String args[]) {

        DatabaseImportDialog dd = new DatabaseImportDialog("D:/sample_images_PA/trash_test_mem/mini/focused_Series012/TA.db");
        Object[] objects = {dd};
        int ans = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), objects, "test "+"import from imageJ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
        if(ans == JOptionPane.OK_OPTION){
            System.out.println("in");
        }
        System.exit(0);

    }

}
