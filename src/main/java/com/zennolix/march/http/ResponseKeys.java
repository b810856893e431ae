/*
 * Names JSON keys in server replies, such as the errno status ApiClient checks.
 */
package com.zennolix.march.http;

public interface ResponseKeys {

    String KEY_ERRNO = "errno";

    String KEY_DATA = "data";
}
