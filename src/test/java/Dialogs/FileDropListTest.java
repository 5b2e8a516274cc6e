/*
 * Builds a folder holding an unlisted .tif, a list.lst and a liste.lst, hands the folder's path to
 * acceptdata, and expects the full list to be exactly the two paths of list.lst, in their order.
 */
package Dialogs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A folder handed to the file list, as TissueAnalyzer's drop handler does. */
public class FileDropListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderWithListLstLoadsTheListedPaths() throws Exception {
        File dir = tmp.newFolder("movie");
        new File(dir, "unlisted.tif").createNewFile();
        Files.write(new File(dir, "list.lst").toPath(), Arrays.asList("/data/frame1.tif", "/data/frame2.tif"));
        // A second .lst file under another name, whose path must not be loaded.
        Files.write(new File(dir, "liste.lst").toPath(), Arrays.asList("/other/frame.tif"));
        FileDropList list = new FileDropList();
        list.acceptdata(dir.getPath());
        assertEquals(Arrays.asList("/data/frame1.tif", "/data/frame2.tif"), list.getFullList());
    }
}
