/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves. Its editor
 * screen: shows the image and hands it back unchanged, RESULT_OK on Done, RESULT_CANCELED on back.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.PhotoEditorSettingsList;

public class PhotoEditorActivity extends Activity {
    public static final String SETTINGS = "ly.img.android.settings";
    public static final String SOURCE = "ly.img.android.source";
    public static final String RESULT = "ly.img.android.result";

    private static final Map<Integer, PhotoEditorSettingsList> SETTINGS_LISTS = new HashMap<>();

    /** Settings lists stay in this process; intents carry their key. */
    static synchronized int keep(PhotoEditorSettingsList settingsList) {
        int key = System.identityHashCode(settingsList);
        SETTINGS_LISTS.put(key, settingsList);
        return key;
    }

    public static synchronized PhotoEditorSettingsList settingsFor(int key) {
        return SETTINGS_LISTS.get(key);
    }

    /**
     * Shows only the image and a Done button, with none of the SDK editor's tools. The result this
     * stub hands back is the source image unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageURI(getIntent().getData());
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(view -> finishWith(RESULT_OK));
        layout.addView(done);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        Intent result = new Intent();
        result.putExtra(SOURCE, getIntent().getData());
        if (resultCode == RESULT_OK) {
            result.putExtra(RESULT, getIntent().getData());
        }
        result.putExtra(SETTINGS, getIntent().getIntExtra(SETTINGS, 0));
        setResult(resultCode, result);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
