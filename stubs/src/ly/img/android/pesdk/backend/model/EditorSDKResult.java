/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. Reads the editor screen's result back.
 */
package ly.img.android.pesdk.backend.model;

import android.content.Intent;
import android.net.Uri;

import ly.img.android.pesdk.PhotoEditorSettingsList;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;

public class EditorSDKResult {
    private final Intent intent;

    public EditorSDKResult(Intent intent) {
        this.intent = intent;
    }

    public Uri getResultUri() {
        return intent.getParcelableExtra(PhotoEditorActivity.RESULT);
    }

    public Uri getSourceUri() {
        return intent.getParcelableExtra(PhotoEditorActivity.SOURCE);
    }

    public PhotoEditorSettingsList getSettingsList() {
        return PhotoEditorActivity.settingsFor(intent.getIntExtra(PhotoEditorActivity.SETTINGS, 0));
    }
}
