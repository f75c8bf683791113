/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The registered assets, by asset class.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetConfig {
    private final Map<Class<?>, List<Object>> assets = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> List<T> getAssetMap(Class<T> type) {
        return (List<T>) assetsOf(type);
    }

    public void addAsset(Object... items) {
        for (Object item : items) {
            assetsOf(item.getClass()).add(item);
        }
    }

    private List<Object> assetsOf(Class<?> type) {
        List<Object> list = assets.get(type);
        if (list == null) {
            list = new ArrayList<>();
            assets.put(type, list);
        }
        return list;
    }
}
