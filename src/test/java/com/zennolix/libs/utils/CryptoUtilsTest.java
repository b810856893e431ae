package com.zennolix.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zennolix.march.utils.DesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The server protocol: ApiClient posts data=Base64(DES(json)) and the server undoes it with the
 * same key; DesUtils keeps DES text as upper-case hex.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    private static final String JSON = "{\"modules\":[{\"module\":\"uploadUserFeedback\",\"msg\":\"Grüße 1234567\"}]}";

    @Test
    public void requestBodyRoundTripsThroughDesAndBase64() throws Exception {
        String body = CryptoUtils.encodeBase64(CryptoUtils.encryptWithDefaultKey(JSON));
        assertTrue(body.matches("[A-Za-z0-9+/=]+"));
        byte[] plain = CryptoUtils.decryptWithDefaultKey(Base64.decode(body, Base64.NO_WRAP));
        assertEquals(JSON, new String(plain, StandardCharsets.UTF_8));

        String hex = DesUtils.encrypt(JSON, "testkey8");
        assertTrue(hex.matches("[0-9A-F]+"));
        assertEquals(JSON, DesUtils.decrypt(hex, "testkey8"));
    }

    @Test
    public void anotherKeyDoesNotGiveThePlainTextBack() {
        byte[] sealed = CryptoUtils.encryptStringWithKey(JSON, "testkey8");
        byte[] opened = CryptoUtils.decryptDes(sealed, "otherkey");
        assertNotEquals(JSON, opened == null ? null : new String(opened, StandardCharsets.UTF_8));
    }
}
