/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A main-menu tool entry.
 */
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ToolItem extends AbstractIdItem {
    public ToolItem(String id, int nameResource, ImageSource icon) {
        super(id, null);
    }
}
