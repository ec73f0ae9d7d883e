/*
 * Keeps the two theme objects by reference as given. Readers see a null config, or later changes
 * to a config object, as they are. Nothing here chooses between portrait and landscape.
 */
package cn.zenbedex.quicklogin.tool;

/**
 * Holds the auth page themes set by OneKeyLoginManager.setAuthThemeConfig.
 */
public class UIConfigManager {
    private static final UIConfigManager instance = new UIConfigManager();
    private ZenbeDexUIConfig portraitConfig;
    private ZenbeDexUIConfig landscapeConfig;

    public static UIConfigManager getInstance() {
        return instance;
    }

    /**
     * Both are replaced together; passing null for one clears it.
     */
    public void setConfigs(ZenbeDexUIConfig portrait, ZenbeDexUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    public ZenbeDexUIConfig getPortraitConfig() {
        return portraitConfig;
    }

    public ZenbeDexUIConfig getLandscapeConfig() {
        return landscapeConfig;
    }
}
