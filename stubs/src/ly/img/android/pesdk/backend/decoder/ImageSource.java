/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. An image named by its drawable resource.
 */
package ly.img.android.pesdk.backend.decoder;

public class ImageSource {
    private final int resourceId;

    private ImageSource(int resourceId) {
        this.resourceId = resourceId;
    }

    public static ImageSource create(int resourceId) {
        return new ImageSource(resourceId);
    }

    public int getResourceId() {
        return resourceId;
    }
}
