package com.hg.framework;

/**
 * Forwards permission results to a native callback as [permission, "1"] when granted or
 * [permission, "0"] when denied.
 */
public class FrameworkWrapper$PermissionData implements IPermissionCallback
{
    private int callbackObjectId;
    private int callbackMethodId;
    private String explanation;

    public FrameworkWrapper$PermissionData(int callbackObjectId, int callbackMethodId, String explanation)
    {
        this.callbackObjectId = callbackObjectId;
        this.callbackMethodId = callbackMethodId;
        this.explanation = explanation;
    }

    @Override
    public void OnPermissionDenied(String permission)
    {
        NativeMessageHandler.fireNativeCallback(callbackObjectId, callbackMethodId, "", new String[] { permission, "0" });
    }

    @Override
    public void OnPermissionGranted(String permission)
    {
        NativeMessageHandler.fireNativeCallback(callbackObjectId, callbackMethodId, "", new String[] { permission, "1" });
    }

    @Override
    public String getExplanation()
    {
        return explanation;
    }
}
