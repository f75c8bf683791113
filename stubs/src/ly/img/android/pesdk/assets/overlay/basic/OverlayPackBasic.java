/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The stock pack: its one entry.
 */
package ly.img.android.pesdk.assets.overlay.basic;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public final class OverlayPackBasic {
    private OverlayPackBasic() {
    }

    public static DataSourceIdItemList<AbstractIdItem> getOverlayPack() {
        return new DataSourceIdItemList<>(new AbstractIdItem("imgly_overlay_none", "None"));
    }
}
