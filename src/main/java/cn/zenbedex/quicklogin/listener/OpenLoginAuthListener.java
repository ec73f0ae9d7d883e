package cn.zenbedex.quicklogin.listener;

/**
 * 授权登录结果回调
 */
public interface OpenLoginAuthListener {
    /**
     * 授权登录结果回调
     *
     * @param code    返回码
     * @param jsonStr 结果 JSON 字符串
     */
    void getOpenLoginAuthStatus(int code, String jsonStr);
}
