package Commons;

/**
 * An entry of a file list: the file's full path, which is also its text.
 */
public class IconLabel {

    String label;

    public IconLabel(String label) {
        this.label = label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Lists show an entry by toString, so the full path is what appears.
     */
    @Override
    public String toString() {
        return label;
    }
}
