/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A list of menu entries.
 */
package ly.img.android.pesdk.ui.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class DataSourceIdItemList<T> extends ArrayList<T> {
    @SafeVarargs
    public DataSourceIdItemList(T... items) {
        super(Arrays.asList(items));
    }
}
