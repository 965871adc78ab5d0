package com.hg.framework.listener;

/**
 * Listener type that LicenseVerificationManager registers; nothing calls it.
 */
public interface ILicenseVerificationBackendListener {
}
