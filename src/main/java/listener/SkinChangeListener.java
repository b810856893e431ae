package listener;

/**
 * Told by SkinManager when a skin starts loading, is applied, or fails. Every method has an empty
 * body, so EMPTY listens to nothing.
 */
public interface SkinChangeListener {

    SkinChangeListener EMPTY = new SkinChangeListener() {
    };

    default void onLoadStarted(String pluginPkg, String suffix) {
    }

    default void onSkinChanged(String pluginPkg, String suffix) {
    }

    default void onLoadFailed(String pluginPkg, String suffix, Exception e) {
    }
}
