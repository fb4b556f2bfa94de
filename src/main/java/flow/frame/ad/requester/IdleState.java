/*
 * Starting point of a load: prepare moves to LoadingState only when the network check passes,
 * otherwise it logs and returns false with the state unchanged.
 */
package flow.frame.ad.requester;

import flow.frame.util.FlowLog;
import flow.frame.util.NetUtil;

/**
 * 空闲状态。
 */
public class IdleState extends AdState {
    @Override
    String getState() {
        return "IDLE";
    }

    @Override
    boolean prepare() {
        super.prepare();
        if (NetUtil.isNetWorkAvailable(mAdRequester.mContext)) {
            moveTo(LoadingState.class);
        } else {
            FlowLog.d(mTag, "prepare: 当前网络状态不良，放弃加载");
            return false;
        }
        return true;
    }
}
