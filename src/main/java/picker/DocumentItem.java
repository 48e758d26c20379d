package picker;

import java.io.File;

/**
 * One document the file chooser lists.
 */
public class DocumentItem {
    public final File file;

    public DocumentItem(File file) {
        this.file = file;
    }
}
