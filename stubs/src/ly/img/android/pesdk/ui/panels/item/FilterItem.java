/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A filter menu entry.
 */
package ly.img.android.pesdk.ui.panels.item;

public class FilterItem extends AbstractIdItem {
    public FilterItem(String id, String name) {
        super(id, name);
    }
}
