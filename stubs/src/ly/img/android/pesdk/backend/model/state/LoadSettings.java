/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The image that the editor opens.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

public class LoadSettings {
    private Uri source;

    public Uri getSource() {
        return source;
    }

    public void setSource(Uri source) {
        this.source = source;
    }
}
