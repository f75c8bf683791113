/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A filter, known by its id.
 */
package ly.img.android.pesdk.backend.filter;

public class FilterAsset {
    public static final FilterAsset NONE_FILER = new FilterAsset("imgly_filter_none");

    private final String id;

    public FilterAsset(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
