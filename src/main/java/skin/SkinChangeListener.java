package skin;

/**
 * The skin listener under the names its callers override: SkinExchangeService (onStart,
 * onComplete, onError), StartAppWithActivity (onLoadSuccess, onLoadFailed, onLoadError) and
 * MonitorAppReceiver (onSkinLoadStarted, onSkinChanged, onSkinLoadFailed). SkinManager's three
 * events reach each of these names.
 */
public interface SkinChangeListener extends listener.SkinChangeListener {

    @Override
    default void onLoadStarted(String pluginPkg, String suffix) {
        onStart(pluginPkg, suffix);
        onSkinLoadStarted(pluginPkg, suffix);
    }

    @Override
    default void onSkinChanged(String pluginPkg, String suffix) {
        onComplete(pluginPkg, suffix);
        onLoadSuccess(pluginPkg, suffix);
    }

    @Override
    default void onLoadFailed(String pluginPkg, String suffix, Exception e) {
        onError(pluginPkg, suffix, e);
        onLoadError(pluginPkg, suffix, e);
        onLoadFailed(pluginPkg, suffix);
        onSkinLoadFailed(pluginPkg, suffix, e);
    }

    default void onStart(String pluginPkg, String suffix) {
    }

    default void onComplete(String pluginPkg, String suffix) {
    }

    default void onError(String pluginPkg, String suffix, Exception e) {
    }

    default void onLoadSuccess(String pluginPkg, String suffix) {
    }

    default void onLoadFailed(String pluginPkg, String suffix) {
    }

    default void onLoadError(String pluginPkg, String suffix, Exception e) {
    }

    default void onSkinLoadStarted(String pluginPkg, String suffix) {
    }

    default void onSkinLoadFailed(String pluginPkg, String suffix, Exception e) {
    }
}
