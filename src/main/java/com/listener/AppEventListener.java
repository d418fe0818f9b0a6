package com.listener;

/**
 * What the game asks of the platform that runs it (Android activity or desktop launcher).
 */
public interface AppEventListener {
    void notifyAppEvent();

    boolean isVoiceRecordSupported();

    void requestVoiceRecordPermission(VoiceRecordPermissionCallback callback);

    byte[] solveNativeChallenge(byte[] data);

    void sendNativeCallback(byte[] data);

    int showMessage(String title, String message);

    boolean isNativeSdkEnabled();
}
