package Dialogs;

import Commons.IconLabel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A scrollable list of file paths: the model holds one IconLabel per file, whose text is the full path.
 */
public class MyListLight extends JPanel {

    public DefaultListModel listModel = new DefaultListModel();
    public JList list = new JList(listModel);
    /**
     * Empty by default, so accept rejects every path until extensions are set.
     */
    String[] supportedExtensions = new String[0];

    public MyListLight() {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void setSupportedExtensions(String[] extensions) {
        // The caller's array is kept as is; changing it later changes what accept takes.
        this.supportedExtensions = extensions;
    }

    /**
     * True when the path ends with one of the supported extensions, in any case.
     */
    public boolean accept(String path) {
        for (String ext : supportedExtensions) {
            // This is a plain suffix match. An extension given without its dot, such as "tif",
            // also accepts a path ending in "motif".
            if (path.toLowerCase().endsWith(ext.toLowerCase())) return true;
        }
        return false;
    }

    public boolean acceptFile(String path) {
        // Also requires an existing regular file, so directories and missing paths are rejected.
        return new File(path).isFile() && accept(path);
    }

    public IconLabel createLabel(String path) {
        return new IconLabel(path);
    }

    /**
     * Replaces the content by these paths; null empties the list.
     */
    public void loadList(ArrayList paths) {
        // Clearing the model also drops the selection.
        listModel.clear();
        if (paths != null) {
            for (Object path : paths) {
                // Each element is stored by its toString, so non-String elements become their
                // text.
                listModel.addElement(createLabel(path.toString()));
            }
        }
        updateList();
    }

    public void setContent(String[] paths) {
        // A null array throws here; loadList(null) is the way to empty the list.
        loadList(new ArrayList(Arrays.asList(paths)));
    }

    public void addToList(String path) {
        // No extension or duplicate check: the path is added as given.
        listModel.addElement(createLabel(path));
        updateList();
    }

    public void updateList() {
        list.revalidate();
        list.repaint();
    }

    /**
     * Called once a drop has handed every file over; the entries are already in the list.
     */
    public void addAllToList() {
        updateList();
    }

    public boolean isEmpty() {
        return listModel.isEmpty();
    }

    /**
     * Every entry's path, in list order.
     */
    public ArrayList<String> getFullList() {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < listModel.size(); i++) {
            // Relies on each label's toString giving back its path.
            paths.add(listModel.elementAt(i).toString());
        }
        return paths;
    }

    public ArrayList<String> getFiles() {
        return getFullList();
    }

    public ArrayList<String> getSlidePaths() {
        return getFullList();
    }

    /**
     * The selected path, null when nothing is selected.
     */
    public String getSelectedValue() {
        Object value = list.getSelectedValue();
        // With several entries selected, this is the first one.
        return value == null ? null : value.toString();
    }

    /**
     * Index in the full list of the selected entry, -1 when nothing is selected.
     */
    public int getSelectionIndex() {
        // With several entries selected, JList returns the lowest selected index.
        return list.getSelectedIndex();
    }

    public int getFullIndex() {
        return getSelectionIndex();
    }

    /**
     * The frame a track pick was made in: the index of the selected image.
     */
    public int getTrackId() {
        return getSelectionIndex();
    }

    public void setSelectedIndex(int index) {
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    public void clearSelection() {
        list.clearSelection();
    }

    public void sortAlpahbetically() {
        ArrayList<String> paths = getFullList();
        // Natural String order is case-sensitive, so uppercase sorts before lowercase. Reloading
        // rebuilds every label and loses the selection.
        Collections.sort(paths);
        loadList(paths);
    }

    public void removeSelectedObjects() {
        int[] selected = list.getSelectedIndices();
        // Removes from the highest index down, so each removal does not shift the indices still
        // waiting to be removed.
        for (int i = selected.length - 1; i >= 0; i--) {
            listModel.remove(selected[i]);
        }
        updateList();
    }

    public void DeleteNotSelected() {
        // Walks backwards so removing an entry does not shift the indices not yet checked.
        for (int i = listModel.size() - 1; i >= 0; i--) {
            if (!list.isSelectedIndex(i)) listModel.remove(i);
        }
        updateList();
    }
}
