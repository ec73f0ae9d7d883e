package cn.zenbedex.quicklogin.listener;

/**
 * 一键登录结果回调
 */
public interface OneKeyLoginListener {
    /**
     * 快速登录结果回调
     *
     * @param code    返回码
     * @param jsonStr 结果 JSON 字符串
     */
    void getOneKeyLoginStatus(int code, String jsonStr);
}
