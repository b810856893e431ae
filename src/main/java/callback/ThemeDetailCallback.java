package callback;

import com.zennolix.march.business.model.ThemeModel;

/**
 * Receives a theme after its detail (cover, thumbnail, vip flag) was filled from the server.
 */
public interface ThemeDetailCallback {
    void onResult(ThemeModel theme);
}
