package com.listener;

/**
 * Called once the platform has granted the microphone.
 */
public interface VoiceRecordPermissionCallback {
    void onGranted();
}
