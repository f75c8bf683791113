/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A menu entry with an id and a name.
 */
package ly.img.android.pesdk.ui.panels.item;

public class AbstractIdItem {
    private final String id;
    private final String name;

    public AbstractIdItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
