package com.zennolix.march.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which recovery addresses are accepted. */
@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void acceptsAddressesAndRefusesTheRest() {
        EmailValidator validator = new EmailValidator();
        for (String ok : new String[]{"owner@example.com", "a.b+tag@mail.co.uk", " x_y@host-1.io "}) {
            assertTrue(ok, validator.isValid(ok));
        }
        for (String bad : new String[]{null, "", "owner", "owner@", "@example.com", "a@b", "a@b.c",
                "a..b@example.com", ".a@example.com", "a.@example.com", "a b@example.com", "a@@example.com"}) {
            assertFalse(String.valueOf(bad), validator.isValid(bad));
        }
    }
}
