/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. A filter drawn from a lookup-table image.
 */
package ly.img.android.pesdk.backend.filter;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class LutColorFilterAsset extends FilterAsset {
    private final ImageSource lut;

    public LutColorFilterAsset(String id, ImageSource lut, int horizontalTileCount, int verticalTileCount, int textureSize) {
        super(id);
        this.lut = lut;
    }

    public ImageSource getLut() {
        return lut;
    }
}
