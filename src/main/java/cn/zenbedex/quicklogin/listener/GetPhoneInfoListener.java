package cn.zenbedex.quicklogin.listener;

/**
 * 获取手机号结果回调
 */
public interface GetPhoneInfoListener {
    /**
     * @param code    返回码
     * @param jsonStr 结果 JSON 字符串
     */
    void getPhoneInfoStatus(int code, String jsonStr);
}
