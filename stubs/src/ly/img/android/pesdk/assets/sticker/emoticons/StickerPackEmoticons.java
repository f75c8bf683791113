/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The stock pack: its one entry.
 */
package ly.img.android.pesdk.assets.sticker.emoticons;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public final class StickerPackEmoticons {
    private StickerPackEmoticons() {
    }

    public static AbstractIdItem getStickerCategory() {
        return new AbstractIdItem("imgly_sticker_category_emoticons", "Emoticons");
    }
}
