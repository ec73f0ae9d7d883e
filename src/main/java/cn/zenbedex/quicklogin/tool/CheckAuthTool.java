/*
 * Answers whether authorization is available for a context by delegating to SimNetworkUtils and
 * returning its boolean unchanged.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;

import cn.zenbedex.quicklogin.utils.SimNetworkUtils;

public class CheckAuthTool {

    /**
     * 检查授权能力是否可用
     *
     * @param context 上下文
     * @return 授权能力是否可用
     */
    public boolean checkAuthEnable(Context context){
        return SimNetworkUtils.checkAuthEnable(context);
    }
}
