package cn.zenbedex.quicklogin.listener;

/**
 * 从授权页开始的动作事件
 */
public interface ActionListener {
    /**
     * 授权页结果回调
     *
     * @param cmd     动作类型
     * @param type    触发事件的控件类型
     * @param jsonStr 结果 JSON 字符串
     */
    void ActionListner(int cmd, int type, String jsonStr);
}
