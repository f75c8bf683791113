/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The entry that adds a sticker of the user's own.
 */
package ly.img.android.pesdk.ui.panels.item;

public class PersonalStickerAddItem extends AbstractIdItem {
    public PersonalStickerAddItem() {
        super("imgly_sticker_personal_add", "Add");
    }
}
