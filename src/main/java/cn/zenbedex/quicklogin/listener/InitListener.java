package cn.zenbedex.quicklogin.listener;

/**
 * 初始化结果回调
 */
public interface InitListener {
    /**
     * @param code    返回码
     * @param jsonStr 结果 JSON 字符串
     */
    void getInitStatus(int code, String jsonStr);
}
