/*
 * Builds a MultiProxy for an interface and ties it to a page lifecycle, which can be either an
 * ILifeCycle or a support LifecycleOwner. Callers add implementations through add and use the
 * proxy object it returns. When the lifecycle reports its clear event, onClear calls clear, which
 * empties the MultiProxy.
 */
package flow.frame.async;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import flow.frame.activity.ClearLifeCycle;
import flow.frame.activity.ILifeCycle;
import flow.frame.util.MultiProxy;
import flow.frame.util.callback.Callback;

/**
 * 自动回收的Proxy 接口
 */
public class AutoCleanProxy extends ClearLifeCycle {
    public static final String TAG = AutoCleanProxy.class.getSimpleName();

    private final MultiProxy proxy;

    /**
     * Shortcut for the common case where the proxied interface is Callback.
     */
    public static AutoCleanProxy newCallback(@NonNull ILifeCycle owner) {
        return newInstance(Callback.class, owner);
    }

    /**
     * 创建多代理接口
     *
     * @param face 多端接口
     * @return 组装成功的代理类
     */
    public static AutoCleanProxy newInstance(Class face, @NonNull ILifeCycle owner) {
        MultiProxy proxy = MultiProxy.newInstance(face);

        return new AutoCleanProxy(proxy, owner);
    }

    public static AutoCleanProxy newCallback(@NonNull LifecycleOwner owner) {
        return newInstance(Callback.class, owner);
    }

    /**
     * 创建多代理接口
     *
     * @param face 多端接口
     * @return 组装成功的代理类
     */
    public static AutoCleanProxy newInstance(Class face, @NonNull LifecycleOwner owner) {
        MultiProxy proxy = MultiProxy.newInstance(face);

        return new AutoCleanProxy(proxy, owner);
    }

    public MultiProxy getProxy() {
        return proxy;
    }

    private AutoCleanProxy(MultiProxy proxy, @NonNull ILifeCycle owner) {
        this.proxy = proxy;
        // Registering in the constructor hooks the instance to the owner before any caller can add
        // implementations.
        owner.register(this);
    }

    private AutoCleanProxy(MultiProxy proxy, @NonNull LifecycleOwner owner) {
        this.proxy = proxy;
        // The LifecycleOwner path adapts the same ClearLifeCycle through asObserver, so both
        // constructors end in onClear.
        owner.getLifecycle().addObserver(asObserver());
    }

    @Override
    public void onClear() {
        clear();
    }

    public <T> T add(T impl) {
        proxy.add(impl);

        // The cast is unchecked at runtime because of erasure. T must be the interface passed as
        // face, or the mismatch shows up as a ClassCastException where the caller assigns the
        // result.
        return (T) proxy.getProxy();
    }

    public void clear() {
        proxy.clear();
    }
}
