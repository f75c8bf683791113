/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The entries of one editor menu.
 */
package ly.img.android.pesdk.ui.model.state;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public class UiConfigOverlay {
    private final DataSourceIdItemList<AbstractIdItem> overlayList = new DataSourceIdItemList<>();

    public void setOverlayList(List<? extends AbstractIdItem> items) {
        overlayList.clear();
        overlayList.addAll(items);
    }

    public void setOverlayList(AbstractIdItem... items) {
        setOverlayList(Arrays.asList(items));
    }
}
