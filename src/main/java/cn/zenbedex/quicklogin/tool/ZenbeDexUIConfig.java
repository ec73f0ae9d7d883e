/*
 * Holds every setting of the auth page and its privacy page as plain fields with getters. Only the
 * nested Builder fills them; it writes straight into one instance and returns that same instance
 * from build. Defaults come from the field initialisers: for example a 24 by 24 return button, an
 * 18-size black number, a 40-high login button and a 20 by 20 check box. The privacy-page getters
 * at the end return fixed values, except the return image and button size, which follow the auth
 * page's settings.
 */
package cn.zenbedex.quicklogin.tool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.zenbedex.quicklogin.listener.ZenbeDexCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme of the auth page (and of the privacy page it opens), made with the Builder.
 * Sizes and offsets are in dp; -1 means "not set".
 */
public class ZenbeDexUIConfig {
    /**
     * Set only together, through setDialogTheme; if never set they stay false and 0.
     */
    private boolean dialogTheme;
    private int dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY;
    private boolean dialogBottom;
    private Drawable authBGImgPath;
    private boolean authNavHidden, navReturnImgHidden;
    private String navText = "";
    private Drawable navReturnImgPath;
    /**
     * A right offset of -1 fits UIHelper.layoutReturnButton, where only values of 0 or more align
     * the button to the right edge.
     */
    private int navReturnBtnWidth = 24, navReturnBtnHeight = 24, navReturnBtnOffsetRightX = -1;
    private boolean logoHidden;
    /**
     * The number defaults to black at size 18; an offset of -1 leaves its position unset.
     */
    private int numberColor = Color.BLACK, numFieldOffsetY = -1, numberSize = 18;
    private boolean numberBold;
    /**
     * Default label of the login button until setLogBtnText replaces it.
     */
    private String logBtnText = "本机号码一键登录";
    /**
     * A width of -1 leaves the button width unset, while the height defaults to 40.
     */
    private int logBtnOffsetY = -1, logBtnTextSize = 16, logBtnWidth = -1, logBtnHeight = 40;
    private Drawable logBtnImgPath;
    /**
     * The five privacy text pieces start empty rather than null. The clause names and URLs on the
     * next line start null until a setAppPrivacy call sets them.
     */
    private String privacyTextHead = "", privacyTextMidOne = "", privacyTextMidTwo = "", privacyTextMidThree = "", privacyTextEnd = "";
    private String clauseName, clauseUrl, clauseNameTwo, clauseUrlTwo, clauseNameThree, clauseUrlThree;
    private int privacyTextSize = 12;
    private boolean textSizeIsdp;
    /**
     * Grey for the plain privacy text and blue for clause names by default; setAppPrivacyColor
     * sets both together.
     */
    private int privacyBaseColor = Color.GRAY, privacyClauseColor = Color.BLUE;
    private int privacyOffsetY = -1, privacyOffsetX = -1;
    private boolean privacyOffsetGravityLeft, operatorPrivacyAtLast;
    /**
     * Check box offsets default to 0, unlike the -1 of the other offsets; the box is 20 by 20 by
     * default.
     */
    private int checkBoxOffsetX, checkBoxOffsetY, checkBoxWidth = 20, checkBoxHeight = 20;
    private boolean checkBoxHidden, privacyState;
    private Drawable uncheckedImgPath, checkedImgPath;
    private int sloganOffsetY = -1;
    private View loadingView;
    /**
     * Final, and filled only by addCustomView. getCustomViews returns this same list, so callers
     * can change its contents.
     */
    private final List<CustomViewSetting> customViews = new ArrayList<>();

    public boolean isDialogTheme() { return dialogTheme; }
    public int getDialogWidth() { return dialogWidth; }
    public int getDialogHeight() { return dialogHeight; }
    public int getDialogOffsetX() { return dialogOffsetX; }
    public int getDialogOffsetY() { return dialogOffsetY; }
    public boolean isDialogBottom() { return dialogBottom; }
    public Drawable getAuthBGImgPath() { return authBGImgPath; }
    public boolean isAuthNavHidden() { return authNavHidden; }
    public boolean isNavReturnImgHidden() { return navReturnImgHidden; }
    public String getNavText() { return navText; }
    public Drawable getNavReturnImgPath() { return navReturnImgPath; }
    public int getNavReturnBtnWidth() { return navReturnBtnWidth; }
    public int getNavReturnBtnHeight() { return navReturnBtnHeight; }
    public int getNavReturnBtnOffsetRightX() { return navReturnBtnOffsetRightX; }
    public boolean isLogoHidden() { return logoHidden; }
    public int getNumberColor() { return numberColor; }
    public int getNumFieldOffsetY() { return numFieldOffsetY; }
    public int getNumberSize() { return numberSize; }
    public boolean isNumberBold() { return numberBold; }
    public String getLogBtnText() { return logBtnText; }
    public int getLogBtnOffsetY() { return logBtnOffsetY; }
    public int getLogBtnTextSize() { return logBtnTextSize; }
    public int getLogBtnWidth() { return logBtnWidth; }
    public int getLogBtnHeight() { return logBtnHeight; }
    public Drawable getLogBtnImgPath() { return logBtnImgPath; }
    public String getPrivacyTextHead() { return privacyTextHead; }
    public String getPrivacyTextMidOne() { return privacyTextMidOne; }
    public String getPrivacyTextMidTwo() { return privacyTextMidTwo; }
    public String getPrivacyTextMidThree() { return privacyTextMidThree; }
    public String getPrivacyTextEnd() { return privacyTextEnd; }
    public String getClauseName() { return clauseName; }
    public String getClauseUrl() { return clauseUrl; }
    public String getClauseNameTwo() { return clauseNameTwo; }
    public String getClauseUrlTwo() { return clauseUrlTwo; }
    public String getClauseNameThree() { return clauseNameThree; }
    public String getClauseUrlThree() { return clauseUrlThree; }
    public int getPrivacyTextSize() { return privacyTextSize; }
    public boolean getTextSizeIsdp() { return textSizeIsdp; }
    public int getPrivacyBaseColor() { return privacyBaseColor; }
    public int getPrivacyClauseColor() { return privacyClauseColor; }
    public int getPrivacyOffsetY() { return privacyOffsetY; }
    public int getPrivacyOffsetX() { return privacyOffsetX; }
    public boolean isPrivacyOffsetGravityLeft() { return privacyOffsetGravityLeft; }
    public boolean isOperatorPrivacyAtLast() { return operatorPrivacyAtLast; }
    public int getCheckBoxOffsetX() { return checkBoxOffsetX; }
    public int getCheckBoxOffsetY() { return checkBoxOffsetY; }
    public int getCheckBoxWidth() { return checkBoxWidth; }
    public int getCheckBoxHeight() { return checkBoxHeight; }
    public boolean isCheckBoxHidden() { return checkBoxHidden; }
    public boolean isPrivacyState() { return privacyState; }
    public Drawable getUncheckedImgPath() { return uncheckedImgPath; }
    public Drawable getCheckedImgPath() { return checkedImgPath; }
    public int getSloganOffsetY() { return sloganOffsetY; }
    public View getLoadingView() { return loadingView; }
    public List<CustomViewSetting> getCustomViews() { return customViews; }
    // read by the privacy text and the privacy page; nothing sets them
    public boolean isPrivacySmhHidden() { return false; }
    public boolean isPrivacyNameUnderline() { return false; }
    public String[] getPrivacyTitleArray() { return null; }
    public boolean isPrivacyGravityHorizontalCenter() { return false; }
    public int getPrivacyWidth() { return -1; }
    public String getPrivacyEnterAnim() { return null; }
    public String getPrivacyExitAnim() { return null; }
    /**
     * The only fixed boolean getter here that returns true.
     */
    public boolean getViewPortEnabled() { return true; }
    public boolean isPrivacyFullScreen() { return false; }
    /**
     * Fixed at white. UIHelper.applyStatusBar uses it as the window's status bar colour, so that
     * bar is white whatever the builder sets.
     */
    public int getPrivacyNavColor() { return Color.WHITE; }
    public int getPrivacyNavTextColor() { return Color.BLACK; }
    public int getPrivacyNavTextSize() { return 17; }
    public boolean getPrivacyNavTextBold() { return false; }
    /**
     * Shares the auth page's return image, so setNavReturnImgPath affects both pages.
     */
    public Drawable getPrivacyNavReturnImgPath() { return navReturnImgPath; }
    public boolean isPrivacyNavReturnImgHidden() { return false; }
    /**
     * A fixed left offset of 12, with vertical offset 0 and right offset -1. Under the rules of
     * UIHelper.layoutReturnButton these place a button 12 from the left and centred vertically.
     */
    public int getPrivacyNavReturnBtnOffsetX() { return 12; }
    public int getPrivacyNavReturnBtnOffsetY() { return 0; }
    public int getPrivacyNavReturnBtnOffsetRightX() { return -1; }
    /**
     * The privacy return button takes the auth page's size: 24 by 24 unless the builder changed
     * it.
     */
    public int getPrivacyReturnBtnWidth() { return navReturnBtnWidth; }
    public int getPrivacyReturnBtnHeight() { return navReturnBtnHeight; }

    public static class Builder {
        /**
         * The one instance every setter writes into. build returns it without copying, so setters
         * called after build still change the built config, and a second build returns the same
         * object.
         */
        private final ZenbeDexUIConfig c = new ZenbeDexUIConfig();

        /**
         * Sets all six dialog values in one call, so calling it again overwrites every one of
         * them.
         */
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            c.dialogTheme = dialog; c.dialogWidth = width; c.dialogHeight = height;
            c.dialogOffsetX = offsetX; c.dialogOffsetY = offsetY; c.dialogBottom = bottom;
            return this;
        }
        public Builder setAuthBGImgPath(Drawable d) { c.authBGImgPath = d; return this; }
        public Builder setAuthNavHidden(boolean b) { c.authNavHidden = b; return this; }
        public Builder setNavReturnImgHidden(boolean b) { c.navReturnImgHidden = b; return this; }
        public Builder setNavText(String s) { c.navText = s; return this; }
        public Builder setNavReturnImgPath(Drawable d) { c.navReturnImgPath = d; return this; }
        public Builder setNavReturnBtnWidth(int v) { c.navReturnBtnWidth = v; return this; }
        public Builder setNavReturnBtnHeight(int v) { c.navReturnBtnHeight = v; return this; }
        public Builder setNavReturnBtnOffsetRightX(int v) { c.navReturnBtnOffsetRightX = v; return this; }
        public Builder setLogoHidden(boolean b) { c.logoHidden = b; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setNumberSize(int v) { c.numberSize = v; return this; }
        public Builder setNumberBold(boolean b) { c.numberBold = b; return this; }
        public Builder setLogBtnText(String s) { c.logBtnText = s; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setLogBtnTextSize(int v) { c.logBtnTextSize = v; return this; }
        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setLogBtnImgPath(Drawable d) { c.logBtnImgPath = d; return this; }
        /**
         * Replaces all five pieces at once; a null argument replaces the empty default with null.
         */
        public Builder setPrivacyText(String head, String midOne, String midTwo, String midThree, String end) {
            c.privacyTextHead = head; c.privacyTextMidOne = midOne; c.privacyTextMidTwo = midTwo;
            c.privacyTextMidThree = midThree; c.privacyTextEnd = end;
            return this;
        }
        /**
         * Each clause slot takes a name and URL pair; any slot left unset stays null.
         */
        public Builder setAppPrivacyOne(String name, String url) { c.clauseName = name; c.clauseUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.clauseNameTwo = name; c.clauseUrlTwo = url; return this; }
        public Builder setAppPrivacyThree(String name, String url) { c.clauseNameThree = name; c.clauseUrlThree = url; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }
        public Builder setTextSizeIsdp(boolean b) { c.textSizeIsdp = b; return this; }
        public Builder setAppPrivacyColor(int base, int clause) { c.privacyBaseColor = base; c.privacyClauseColor = clause; return this; }
        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { c.privacyOffsetGravityLeft = b; return this; }
        public Builder setOperatorPrivacyAtLast(boolean b) { c.operatorPrivacyAtLast = b; return this; }
        public Builder setPrivacyOffsetX(int v) { c.privacyOffsetX = v; return this; }
        /**
         * Sets both check box offsets, which otherwise stay 0.
         */
        public Builder setcheckBoxOffsetXY(int x, int y) { c.checkBoxOffsetX = x; c.checkBoxOffsetY = y; return this; }
        public Builder setCheckBoxHidden(boolean b) { c.checkBoxHidden = b; return this; }
        public Builder setCheckBoxWH(int w, int h) { c.checkBoxWidth = w; c.checkBoxHeight = h; return this; }
        public Builder setUncheckedImgPath(Drawable d) { c.uncheckedImgPath = d; return this; }
        public Builder setCheckedImgPath(Drawable d) { c.checkedImgPath = d; return this; }
        public Builder setPrivacyState(boolean b) { c.privacyState = b; return this; }
        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }
        public Builder setLoadingView(View v) { c.loadingView = v; return this; }

        /**
         * Wraps the view, its finish and type flags and its listener in a CustomViewSetting and
         * appends it. Views keep the order they were added in, and the same view added twice
         * appears twice.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ZenbeDexCustomInterface listener) {
            CustomViewSetting setting = new CustomViewSetting();
            setting.setView(view);
            setting.setFinish(finish);
            setting.setType(type);
            setting.setShanYanCustomInterface(listener);
            c.customViews.add(setting);
            return this;
        }

        /**
         * Returns the shared instance. A second, independent config needs a new Builder.
         */
        public ZenbeDexUIConfig build() {
            return c;
        }
    }
}
