/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. An overlay menu entry.
 */
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class OverlayItem extends AbstractIdItem {
    public OverlayItem(String id, String name, ImageSource thumbnail) {
        super(id, name);
    }
}
