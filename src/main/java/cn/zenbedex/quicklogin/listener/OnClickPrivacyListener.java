package cn.zenbedex.quicklogin.listener;

/**
 * 一级隐私条款被点击后的回调
 */
public interface OnClickPrivacyListener {
    /**
     * @param operatorType 运营商类型
     * @param clickName    点击的页面控件名称
     * @param clickUrl     点击地址链接
     */
    void getOnClickPrivacyStatus(int operatorType, String clickName, String clickUrl);
}
