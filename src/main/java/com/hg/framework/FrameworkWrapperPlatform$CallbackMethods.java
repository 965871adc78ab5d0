package com.hg.framework;

/**
 * Passed by ordinal, so adding entries must not reorder existing ones.
 */
public enum FrameworkWrapperPlatform$CallbackMethods
{
    CALLBACK_ON_GDPR_BUTTON_CLICKED
}
