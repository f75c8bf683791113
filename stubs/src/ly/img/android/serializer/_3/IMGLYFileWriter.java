/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. Writes the settings it was given as JSON.
 */
package ly.img.android.serializer._3;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

import ly.img.android.pesdk.PhotoEditorSettingsList;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;

public class IMGLYFileWriter {
    private final PhotoEditorSettingsList settingsList;

    public IMGLYFileWriter(PhotoEditorSettingsList settingsList) {
        this.settingsList = settingsList;
    }

    public void writeJson(File file) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("version", "3");
            json.put("source", String.valueOf(settingsList.getSettingsModel(LoadSettings.class).getSource()));
            json.put("output", settingsList.getSettingsModel(PhotoEditorSaveSettings.class).getOutputFolder());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        try (Writer writer = new FileWriter(file)) {
            writer.write(json.toString());
        }
    }
}
