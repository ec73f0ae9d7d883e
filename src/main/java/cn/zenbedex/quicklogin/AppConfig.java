package cn.zenbedex.quicklogin;

/**
 * Build-time configuration constants.
 * Collects all application configuration values into a single location.
 */
public final class AppConfig {

    // ==================== Build Information ====================

    /** Debug mode flag. */
    public static final boolean DEBUG = false;

    /** Application package name. */
    public static final String PACKAGE_NAME = "cn.zenbedex.quicklogin";

    /** Legacy package name. */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "cn.zenbedex.quicklogin";

    /** Build type. */
    public static final String BUILD_TYPE = "release";

    /** Build flavor. */
    public static final String FLAVOR = "";

    /** Version code. */
    public static final int VERSION_CODE = 232;

    /** Version name. */
    public static final String VERSION_NAME = "2.3.3";

    // ==================== Server Configuration ====================

    /** Quick login host name. */
    public static final String HOST_DOMAIN = "auth-service.example";

    /** FS host name. */
    public static final String FS_HOST = "storage.example";

    /** SYSDK base URL. */
    public static final String SYSDK_BASE_URL = "https://sdk-gateway.example/";

    /** Quick login base URL. */
    public static final String QUICKLOGIN_BASE_URL = "https://auth-service.example/";

    /** Public key. */
    public static final String PUBLIC_KEY = "0MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJaqWkyQhbQ6EbYBFaxhfblDc3wmzSV27D/CncV6b1dG9DW/9rPqKLP9TvpcxA8OTgQR/WZ1YKwtcHJurR83spkCAwEAAQ==";
}
