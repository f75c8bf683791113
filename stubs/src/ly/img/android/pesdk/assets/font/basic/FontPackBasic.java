/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The stock pack: its one entry.
 */
package ly.img.android.pesdk.assets.font.basic;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public final class FontPackBasic {
    private FontPackBasic() {
    }

    public static DataSourceIdItemList<AbstractIdItem> getFontPack() {
        return new DataSourceIdItemList<>(new AbstractIdItem("imgly_font_sans", "Sans"));
    }
}
