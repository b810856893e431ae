package payload;

import java.util.List;

/**
 * An item presenter that can rebind only the changed parts of a row from the payloads of a
 * partial change.
 */
public interface PayloadBinder {
    void bindPayloads(Object item, List<Object> payloads);
}
