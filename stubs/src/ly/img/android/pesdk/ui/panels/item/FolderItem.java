/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A folder of menu entries.
 */
package ly.img.android.pesdk.ui.panels.item;

import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class FolderItem extends AbstractIdItem {
    private final List<? extends AbstractIdItem> items;

    public FolderItem(String name, ImageSource thumbnail, List<? extends AbstractIdItem> items) {
        super(name, name);
        this.items = items;
    }

    public List<? extends AbstractIdItem> getItems() {
        return items;
    }
}
