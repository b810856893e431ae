package storage;

import android.os.Environment;

/**
 * Whether the shared external storage is mounted for reading and writing.
 */
public class ExternalStorageCheck {

    public static boolean isAvailable() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }
}
