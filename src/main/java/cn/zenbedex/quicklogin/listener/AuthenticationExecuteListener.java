package cn.zenbedex.quicklogin.listener;

/**
 * authentication页面监听
 */
public interface AuthenticationExecuteListener {
    /**
     *  authentication页面监听
     *
     * @param code      返回码
     * @param resultStr 结果内容
     */
    void authenticationRespond(int code, String resultStr);

}
