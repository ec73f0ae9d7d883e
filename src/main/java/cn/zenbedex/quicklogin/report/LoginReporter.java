package cn.zenbedex.quicklogin.report;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the library's server settings. The domain comes from the app's asset
 * "zenbedex.properties" (key "domain", a base URL without a trailing slash); when set it
 * replaces the built-in server address.
 */
public class LoginReporter {
    private static final LoginReporter instance = new LoginReporter();
    private Context context;
    private String domain;

    public static LoginReporter getInstance() {
        return instance;
    }

    /** Drops the settings read so far; the next use reads them again. */
    public synchronized void reset() {
        // Context is kept, so the next getDomain reads the asset again.
        domain = null;
    }

    public synchronized void refresh(Context context) {
        this.context = context.getApplicationContext();
        // Nulled first so getDomain re-reads the asset instead of returning the old value.
        domain = null;
        getDomain();
    }

    public synchronized String getDomain() {
        // Read lazily. Before refresh has given a context, the result is "".
        if (domain == null && context != null) {
            Properties props = new Properties();
            try (InputStream in = context.getAssets().open("zenbedex.properties")) {
                props.load(in);
            } catch (Exception e) {
                // no settings file: the built-in address stays
            }
            // A missing file or key gives "", which is cached and not read again until reset or
            // refresh.
            domain = props.getProperty("domain", "").trim();
        }
        // Never returns null.
        return domain == null ? "" : domain;
    }
}
