/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. An overlay image and how it blends.
 */
package ly.img.android.pesdk.backend.model.config;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.BlendMode;

public class OverlayAsset {
    private final String id;

    public OverlayAsset(String id, ImageSource overlay, BlendMode blendMode, float intensity) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
