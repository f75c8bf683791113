/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The entries of one editor menu.
 */
package ly.img.android.pesdk.ui.model.state;

import java.util.List;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigFrame {
    private final DataSourceIdItemList<AbstractIdItem> frameList = new DataSourceIdItemList<>();

    public void setFrameList(List<? extends AbstractIdItem> items) {
        frameList.clear();
        frameList.addAll(items);
    }
}
