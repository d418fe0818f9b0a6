/*
 * Installs Diagnostics on the application when the process starts, then records the creation
 * phase.
 */
package vn.welrotec.android;

import android.app.Application;

public final class StartupApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Diagnostics.install(this);
        Diagnostics.phase("application created");
    }
}
