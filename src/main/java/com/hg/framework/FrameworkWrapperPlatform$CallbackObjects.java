package com.hg.framework;

/**
 * Ordinals serve as callback object IDs. Reordering or inserting changes every configured ID.
 */
public enum FrameworkWrapperPlatform$CallbackObjects
{
    FRAMEWORK,
    LICENSE_VERIFICATION_MANAGER,
    AD_MANAGER,
    ANALYTICS_MANAGER,
    BILLING_MANAGER,
    CLOUD_STORAGE_MANAGER,
    DIALOG_MANAGER,
    EXPANSION_FILE_MANAGER,
    INPUT_MANAGER,
    INTERSTITIAL_MANAGER,
    MORE_GAMES_MANAGER,
    MULTIPLAYER_MANAGER,
    SOCIAL_GAMING_MANAGER,
    VIRTUAL_CURRENCY_MANAGER;
}
