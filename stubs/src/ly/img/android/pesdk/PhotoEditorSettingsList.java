/*
 * Stand-in for the img.ly photo-editor SDK (ly.img.android), which no registry serves: only the
 * members that the app calls. The editor's settings: one model object per class, made on first use.
 */
package ly.img.android.pesdk;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

public class PhotoEditorSettingsList {
    private final Map<Class<?>, Object> models = new HashMap<>();

    public <T> T getSettingsModel(Class<T> type) {
        Object model = models.get(type);
        if (model == null) {
            try {
                model = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
            models.put(type, model);
        }
        return type.cast(model);
    }

    public <T> T get(KClass<T> type) {
        return getSettingsModel(JvmClassMappingKt.getJavaClass(type));
    }

    public AssetConfig getConfig() {
        return getSettingsModel(AssetConfig.class);
    }
}
