package com.hg.framework.manager;

/**
 * The ordinal 0 is the method index fireOnLicenseVerified passes.
 */
public enum LicenseVerificationManager$CallbackMethods {
    /**
     * Called when the license was verified.
     * 
     * args: None.
     */
    CALLBACK_ON_LICENSE_VERIFIED;
}
