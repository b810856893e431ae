/*
 * Stores one Java-serialized object per file in the app's private files directory and reads it
 * back. saveObject replaces the named file's contents. loadObject returns null when the file is
 * absent or when reading or deserialization fails, and errors are only printed. Callers use the
 * same filename for both calls and cast what loadObject returns.
 */
package com.zennolix.march.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {

    public static Object loadObject(Context context, String filename) {
        Object object = null;

        File file = context.getFileStreamPath(filename);
        // Returning early here avoids the FileNotFoundException that openFileInput would raise for
        // a missing file.
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream is = null;

        try {
            fis = context.openFileInput(filename);
            is = new ObjectInputStream(fis);
            // The stored class must still be loadable and compatible, otherwise the exception is
            // printed and null is returned.
            object = is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static void saveObject(Context context, String filename, Object obj) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE truncates any earlier contents, so if writeObject fails the file is
            // left holding a partial stream.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            // obj and everything it references must be Serializable, otherwise
            // NotSerializableException is printed and the caller gets no signal.
            os.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
