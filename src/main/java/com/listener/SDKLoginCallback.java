package com.listener;

/**
 * Told of the platform sign-in SDK's answer (PriviRio_LoginCallback). The SDK itself is not
 * rebuilt: this is its plain stand-in, which nothing fills, so sign-in gives no token.
 */
public interface SDKLoginCallback {
}
