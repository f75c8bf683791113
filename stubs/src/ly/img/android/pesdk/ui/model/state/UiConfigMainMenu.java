/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The entries of one editor menu.
 */
package ly.img.android.pesdk.ui.model.state;

import java.util.Arrays;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigMainMenu {
    private final DataSourceIdItemList<AbstractIdItem> toolList = new DataSourceIdItemList<>();

    public void setToolList(AbstractIdItem... items) {
        toolList.clear();
        toolList.addAll(Arrays.asList(items));
    }
}
