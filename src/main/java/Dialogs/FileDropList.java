/*
 * Keeps a list of file paths that can be filled from dropped strings, directories, list files or
 * clipboard text. It returns either the whole list or only the selected entries, depending on
 * mode. acceptdata routes a single path: a folder loads its list.lst, or else its liste.lst, or
 * else a scan of its files; a .txt or .lst file loads the paths it contains; any other accepted
 * file is appended. processDrop adds many paths at once, and copyToClipboard, getActiveList and
 * getSelectedIndex read the list back.
 */
package Dialogs;

import Commons.IconLabel;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import obfuscated.ImageUtils;
import obfuscated.ListReader;

/**
 * The FileDropList class is a jlist that accepts files from the OS through DnD
 */
public class FileDropList
        extends MyListLight {

    /**
     * Field initializers run before this body, so imageExtensions is already filled when it is
     * registered as the supported set. The mouse listener is attached to the inner list, not to
     * this wrapper.
     */
    public FileDropList() {

        installMouseListener();
        super.setSupportedExtensions(imageExtensions);
    }

    /**
     * Public and MODE_ALL by default. getActiveList and getSelectedIndex both read it, so changing
     * it switches both between the full list and the selection.
     */
    public int mode = MODE_ALL;


    public static final int MODE_SELECTED = 1;
    public static final int MODE_ALL = 0;


    public int getMode(){
        return mode;
    }

    public void setMode(int val){
        this.mode=val;
    }

    private void installMouseListener() {

        FileListMouseListener mla = new FileListMouseListener(this);
        list.addMouseListener(mla);


    }

    public String[] imageExtensions = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".tga", ".png", ".tif", ".txt", ".lst"};
    /**
     * scanExtensions filters only the folder scan in acceptdata. imageExtensions is the set the
     * constructor registers for single files.
     */
    public String[] scanExtensions = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".tga", ".png", ".tif", ".txt", ".lst"}; //filters in scan mode
    public String[] textListExtensions = {".txt", ".lst"};


    public void acceptdata(String str) {

        // Directories are let through separately from acceptFile, so a folder path is handled even
        // if acceptFile rejects it.
        if (this.acceptFile(str) || new File(str).isDirectory()) {
            if (str.endsWith(".txt") || str.endsWith(".lst") || new File(str).isDirectory()) {
                if (new File(str).isDirectory() == false) {
                    ListReader lr = new ListReader();
                    ArrayList al = lr.readList(str);
                    this.loadList(al);
                } else {
                    boolean handled = false;
                    // A folder holding both list.lst and liste.lst loads only list.lst, and the
                    // folder is scanned only when neither file exists.
                    if (new File(str + "/list.lst").exists()) {
                        ListReader lr = new ListReader();
                        ArrayList al = lr.readList(str + "/list.lst");
                        this.loadList(al);
                        handled = true;
                    }
                    if (!handled && new File(str + "/liste.lst").exists()) {
                        ListReader lr = new ListReader();
                        ArrayList al = lr.readList(str + "/liste.lst");
                        this.loadList(al);
                        handled = true;
                    }
                    if (!handled) {
                        ArrayList al = ImageUtils.list_whatever_full_path(str, false, scanExtensions);
                        this.loadList(al);
                    }
                }
            } else {
                addToList(str);
            }
        }
    }

    public void reset() {
        this.loadList(null);
    }

    /**
     * this function pushes the selected list entries to the clipboard;
     * one entry per line
     */
    public void copyToClipboard() {
        String toSend = "";
        // Only selected entries are copied, whatever the current mode. Empty strings are skipped
        // and each kept entry ends in a newline, so entries a.png, empty, b.png send
        // "a.png\nb.png\n".
        ArrayList al = this.getListForMode(FileDropList.MODE_SELECTED);
        if (al != null) {
            for (int i = 0; i < al.size(); i++) {
                String str = (String) al.get(i);
                if (str.toString().equals("") == false) {
                    toSend += str.toString() + "\n";
                }
            }
            ImageUtils.sendTextToClipboard(toSend);
        }

    }


    /**
     * Builds a fresh list of the selected rows' toString values in ascending index order, so
     * callers can change it without touching the model.
     */
    private ArrayList getSelectedItems() {
        ArrayList al = new ArrayList();

        int[] indices = list.getSelectedIndices();
        for (int i : indices) {
            al.add(listModel.elementAt(i).toString());
        }
        return al;
    }

    public ArrayList getActiveList() {
        return this.getListForMode(mode);
    }

    /**
     * returns the current list depending on the given mode
     */
    public ArrayList getListForMode(int mode) {
        // Unknown mode values fall back to the full list, the same as MODE_ALL.
        switch (mode) {

            case MODE_SELECTED:
                return getSelectedItems();

            case MODE_ALL:
                return this.getFullList();

            default:
                return this.getFullList();
        }
    }

    public int getSelectedIndex() {
        // In MODE_SELECTED the active list is the selection itself, so its current item is index 0
        // of that sublist rather than a row of the JList.
        switch (mode) {
            case MODE_SELECTED:
                return 0;
            case MODE_ALL:
                return list.getSelectedIndex();
            default:
                return list.getSelectedIndex();
        }

    }

    public int getListSelectedIndex() {
        return this.list.getSelectedIndex();
    }

    public boolean hasFilesInDifferentFolders(){
        if(isEmpty())
            return false;

        ArrayList al = this.getFullList();
        // Compares each path's parent folder with the first entry's. For /a/x.png, /a/y.png,
        // /b/z.png it returns true at the third entry; a single entry gives false.
        String parent = new File((String)al.get(0)).getParent();
        for(String str:(ArrayList<String>)al){
            if(!parent.equals(new File(str).getParent())){
                return true;
            }
        }
        return false;
    }

    /**
     * Processes the String list passed as a parameter, or the clipboard text if the parameter is null
     *
     * @param toAdd: an ArrayList of strings to be added to the list.Strings that do not represent files are dumped.If null, the clipboard is read instead
     */
    public void processDrop(ArrayList toAdd) {
        // A non-null argument is consumed: the head element is removed after handling, so the
        // caller's list is empty on return. This branch adds only existing regular files, with no
        // extension filter, and skips entries whose label comes back null.
        if (toAdd != null) {
            while (!toAdd.isEmpty()) {
                String val = (String) toAdd.get(0);
                if (new File(val).isFile()) {
                    IconLabel il = createLabel(val);

                    if (il != null) {
                        listModel.addElement(il);
                    }
                    updateList();
                }
                if (!toAdd.isEmpty()) {
                    toAdd.remove(0);
                }
            }
        } else {
            //add objects form the clipboard
            String str = ImageUtils.getTextFromClipBoard(); //get a text representation of the clipboard

            if (str == null || str.equals("")) {
                return;
            }

            // Clipboard text is split on newlines and each line's separators are converted. Only
            // paths that exist and pass accept are added.
            StringTokenizer stk = new StringTokenizer(str, "\n");

            while (stk.hasMoreTokens()) {
                str = stk.nextToken();
                str = ImageUtils.change_path_separators_to_system_ones(str);//reformat the path separators
                File f = new File(str);

                if (f.exists() && accept(f.toString())) { //only add if it is an accepted file
                    listModel.addElement(createLabel(f.toString()));
                    updateList();
                }
            }

        }
    }

    public static void main(String args[]) //for testing purposes
    {
        JFrame jframe = new JFrame();
        jframe.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        jframe.setVisible(true);

        // Shows an empty frame that exits the JVM on close, and hands it to ShowFrameTask on the
        // event dispatch thread.
        SwingUtilities.invokeLater(new ShowFrameTask(jframe));

    }


}
