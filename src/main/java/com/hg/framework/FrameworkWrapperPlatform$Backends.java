package com.hg.framework;

/**
 * Declares no members and carries no behaviour.
 */
public interface FrameworkWrapperPlatform$Backends
{
}
