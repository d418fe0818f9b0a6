package com.listener;

/**
 * Told of the platform payment SDK's answer (PriviRio_PaymentCallback). The SDK itself is not
 * rebuilt: this is its plain stand-in, which nothing fills, so a payment always stays unpaid.
 */
public interface SDKPaymentCallback {
}
