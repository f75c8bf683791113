/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The entries of one editor menu.
 */
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigText {
    private final DataSourceIdItemList<AbstractIdItem> fontList = new DataSourceIdItemList<>();

    public void setFontList(List<? extends AbstractIdItem> items) {
        fontList.clear();
        fontList.addAll(items);
    }
}
