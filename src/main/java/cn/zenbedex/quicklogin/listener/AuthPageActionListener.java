package cn.zenbedex.quicklogin.listener;

/**
 * 点击页面控件回调
 */
public interface AuthPageActionListener {
    /**
     * @param pageType 授权页类型
     * @param type     回调类型
     * @param jsonStr  回调内容
     */
    void setAuthPageActionListener(int pageType, int type, String jsonStr);
}
