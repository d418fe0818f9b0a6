/*
 * Starts the game on the desktop. It first runs the update check, then points the runtime at the
 * server named by the server_url system property. It then registers one launcher object as both
 * the game's platform listener and its dialog listener, loads the interface texts, and opens a 960
 * by 640 window. Voice recording and the native SDK calls are answered as unsupported. Messages
 * and text input are shown through Swing dialogs scheduled on the Swing event thread.
 */
package com.boot;

import norvirix.GameUpdater;
import vn.welrotec.android.MobileRuntime;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.listener.AppEventListener;
import com.listener.IDialogTextListener;
import com.listener.VoiceRecordPermissionCallback;
import com.tgame.model.Caption;
import com.welverex.ninjavillage.handler.InputDialogHandler;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The desktop start: the update check, then the game window. It answers the game's calls as the
 * Android activity does, with Swing dialogs. The game's site is taken from the server_url
 * property (http or https).
 */
public final class DesktopLauncher implements AppEventListener, IDialogTextListener {
    public static void main(String[] args) throws Exception {
        // A failed update check ends the process with status 1, before any listener is set or any
        // window exists.
        if (!GameUpdater.checkForUpdates()) {
            System.exit(1);
        }
        String serverUrl = System.getProperty("server_url");
        // Without the property, validate is skipped and configure receives an empty string.
        MobileRuntime.configure(serverUrl == null ? "" : MobileRuntime.validate(serverUrl));
        DesktopLauncher launcher = new DesktopLauncher();
        // One launcher object fills both listener roles, and both are set before the application
        // object is built.
        GameM.setAppEventListener(launcher);
        GameM.setDialogTextListener(launcher);
        // The texts are filled before the window opens, so Caption's fields are no longer null
        // once the game's first frame runs.
        Caption.loadVN();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Làng Lá Go");
        config.setWindowedMode(960, 640);
        new Lwjgl3Application(GameM.getInstance(), config);
    }

    @Override
    public void notifyAppEvent() {
    }

    @Override
    public boolean isVoiceRecordSupported() {
        return false;
    }

    @Override
    public void requestVoiceRecordPermission(VoiceRecordPermissionCallback callback) {
        // The callback passed in is never called here, so nothing is granted and only a notice
        // dialog appears.
        showMessage("Làng Lá Go", "Bản test chưa hỗ trợ ghi âm.");
    }

    @Override
    public byte[] solveNativeChallenge(byte[] data) {
        throw new UnsupportedOperationException("Native SDK challenge requires an Android implementation");
    }

    @Override
    public void sendNativeCallback(byte[] data) {
        System.out.println("Native SDK callback is not enabled in this test build");
    }

    @Override
    public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
        // The dialog is built and shown later on the Swing event thread, and this method returns
        // at once.
        SwingUtilities.invokeLater(new InputDialogHandler(null, listener, title, text, hint));
    }

    @Override
    public int showMessage(String title, String message) {
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE));
        // invokeLater does not wait for the dialog, so 0 is returned before the player has even
        // seen the message.
        return 0;
    }

    @Override
    public boolean isNativeSdkEnabled() {
        return false;
    }
}
