// Stand-in for China Telecom's one-key login SDK: request timeouts (ms).
package cn.com.chinatelecom.account.api;

public class CtSetting {
    final int connTimeout, readTimeout, totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
