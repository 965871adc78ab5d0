package com.hg.framework;

/**
 * Called once per registration. After the first result the listener is removed.
 */
public interface FrameworkWrapperPlatform$GDPRDialogListener extends MarkerInterface
{
    void onGDPRButtonClicked(boolean accepted);
}
