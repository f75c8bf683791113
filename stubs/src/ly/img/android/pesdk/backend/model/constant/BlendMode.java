/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The blend modes that the app names.
 */
package ly.img.android.pesdk.backend.model.constant;

public enum BlendMode {
    NORMAL, LIGHTEN, SCREEN
}
