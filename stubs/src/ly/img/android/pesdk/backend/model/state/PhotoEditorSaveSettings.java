/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. Where the editor's result goes.
 */
package ly.img.android.pesdk.backend.model.state;

public class PhotoEditorSaveSettings {
    private String outputFolder;

    public String getOutputFolder() {
        return outputFolder;
    }

    public void setOutputToGallery(String folder) {
        outputFolder = folder;
    }
}
