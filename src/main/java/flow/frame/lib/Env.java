package flow.frame.lib;

/**
 * 广告请求所需的用户环境，由库的使用者提供
 */
public interface Env {
    /**
     * 用户的买量渠道
     */
    String getClientBuychannel();

    /**
     * 用户来源
     */
    String getUserFrom();
}
