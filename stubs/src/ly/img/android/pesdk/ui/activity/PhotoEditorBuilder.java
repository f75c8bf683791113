/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. Opens the stand-in editor screen on the settings' image.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import ly.img.android.pesdk.PhotoEditorSettingsList;
import ly.img.android.pesdk.backend.model.state.LoadSettings;

public class PhotoEditorBuilder {
    private PhotoEditorSettingsList settingsList = new PhotoEditorSettingsList();
    private final Activity activity;

    public PhotoEditorBuilder(Activity activity) {
        this.activity = activity;
    }

    public PhotoEditorBuilder setSettingsList(PhotoEditorSettingsList settingsList) {
        this.settingsList = settingsList;
        return this;
    }

    public void startActivityForResult(Activity caller, int requestCode) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.setData(settingsList.getSettingsModel(LoadSettings.class).getSource());
        intent.putExtra(PhotoEditorActivity.SETTINGS, PhotoEditorActivity.keep(settingsList));
        caller.startActivityForResult(intent, requestCode);
    }
}
