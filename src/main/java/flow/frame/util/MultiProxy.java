/*
 * Builds a java.lang.reflect.Proxy for one interface, with this object as its handler, and fans
 * each interface call out to every registered implementation in the order they were added.
 * Implementations sit in a copy-on-write list, so add and clear can run while a call is iterating;
 * that call sees the list as it was when it began. Object methods are answered by the proxy itself
 * and are not forwarded.
 */
package flow.frame.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One proxy of an interface that hands every call to each added implementation, in the order
 * they were added. The proxy returns what the last implementation returned.
 */
public class MultiProxy implements InvocationHandler {

    private final List<Object> mImpls = new CopyOnWriteArrayList<>();

    private final Object mProxy;

    private MultiProxy(Class face) {
        mProxy = Proxy.newProxyInstance(face.getClassLoader(), new Class[]{face}, this);
    }

    public static MultiProxy newInstance(Class face) {
        return new MultiProxy(face);
    }

    public MultiProxy add(Object impl) {
        // A null is skipped, so invoke never calls a method on null.
        if (impl != null) {
            mImpls.add(impl);
        }
        return this;
    }

    public Object getProxy() {
        return mProxy;
    }

    public void clear() {
        mImpls.clear();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // Proxy routes only equals, hashCode and toString from Object. The first two use the
            // proxy's identity, and toString lists the implementations.
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "MultiProxy" + new ArrayList<>(mImpls);
            }
        }
        Object result = null;
        method.setAccessible(true);
        for (Object impl : mImpls) {
            try {
                result = method.invoke(impl, args);
            } catch (InvocationTargetException e) {
                // An implementation's exception is unwrapped and rethrown as is, so the
                // implementations after it are skipped for that call.
                throw e.getCause();
            }
        }
        // A null result, from a void method or from having no implementations, becomes the zero
        // value of a primitive return type. For example, a boolean method with no implementations
        // returns false. This avoids the NullPointerException a proxy throws on null for a
        // primitive.
        return result != null ? result : defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0F;
        }
        if (type == double.class) {
            return 0D;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int is left here, so a plain 0 boxes to Integer.
        return 0;
    }
}
