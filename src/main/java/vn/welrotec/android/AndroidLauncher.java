/*
 * Android activity that starts the libGDX game and serves as its app-event and dialog-text
 * listener. onCreate records progress with Diagnostics, passes the intent's server_url extra to
 * MobileRuntime and installs game data; startGame then registers this activity on GameM, loads
 * captions and hands GameM to initialize. Voice recording and the native SDK report as unsupported
 * here.
 */
package vn.welrotec.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.boot.GameM;
import com.listener.AppEventListener;
import com.listener.IDialogTextListener;
import com.listener.VoiceRecordPermissionCallback;
import com.tgame.model.Caption;

public final class AndroidLauncher extends AndroidApplication
        implements AppEventListener, IDialogTextListener {
    @Override
    public void notifyAppEvent() {
    }

    @Override
    public boolean isVoiceRecordSupported() {
        return false;
    }

    @Override
    public void requestVoiceRecordPermission(VoiceRecordPermissionCallback callback) {
        // Shows a notice on the UI thread instead of asking for permission; the callback is not
        // called.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage("Bản test chưa hỗ trợ ghi âm.")
                .setPositiveButton("Đóng", null)
                .show());
    }

    @Override
    public byte[] solveNativeChallenge(byte[] data) {
        // Always throws, matching isNativeSdkEnabled returning false.
        throw new UnsupportedOperationException("Native SDK challenge requires an Android implementation");
    }

    @Override
    public void sendNativeCallback(byte[] data) {
        Log.i("WelroTec", "Native SDK callback is not enabled in this test build");
    }

    @Override
    public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
        Gdx.input.getTextInput(listener, title, text, hint);
    }

    @Override
    public int showMessage(String title, String message) {
        // Posted to the UI thread so any thread may call this; it returns 0 at once without
        // waiting for the user to close the dialog.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Đóng", null)
                .show());
        return 0;
    }

    /**
     * Listeners and captions are set before initialize hands GameM to libGDX, so they are in place
     * by then.
     */
    private void startGame() {
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Sensors, wake lock and multisampling are off, touchSleepTime 0 adds no pause after touch
        // events, and immersive mode hides the system bars.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useGyroscope = false;
        config.useWakelock = false;
        config.numSamples = 0;
        config.touchSleepTime = 0;
        config.useImmersiveMode = true;
        Diagnostics.phase("binding game listeners");
        GameM.setAppEventListener(this);
        GameM.setDialogTextListener(this);
        Caption.loadVN();
        Diagnostics.phase("initializing libGDX and native graphics");
        initialize(GameM.getInstance(), config);
        Diagnostics.phase("libGDX initialized; waiting for render thread");
        // The 60 Hz rate is only a preference to the window, applied after initialize has set up
        // the view.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.preferredRefreshRate = 60.0f;
        getWindow().setAttributes(attributes);
    }

    @Override
    public boolean isNativeSdkEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Diagnostics.phase("Android game activity created");
        // When the intent has no server_url extra, null is passed on.
        MobileRuntime.configure(getIntent().getStringExtra("server_url"));
        // The game data goes into the files dir first; a failure is a startup crash, which the
        // handler that StartupApplication installed reports with this phase.
        Diagnostics.phase("installing game data");
        try {
            MobileRuntime.installAssets(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        startGame();
    }
}
