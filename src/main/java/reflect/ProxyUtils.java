/*
 * Builds dynamic proxies that forward interface calls to an object living in another class loader.
 * createHandler wraps a delegate in DelegatingHandler, newProxy turns that handler into an
 * instance of the requested interface, and each call is matched again by resolveMethod against the
 * delegate's loader before it is invoked. A separate helper checks list membership, also accepting
 * a ":dev" entry on debug builds.
 */
package reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

    @Nullable
    public static <T> T newProxy(@NonNull Class<T> type, @Nullable InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(
                ProxyUtils.class.getClassLoader(),
                new Class[]{type},
                handler));
    }

    /**
     * On eng or userdebug builds the entry with ":dev" appended also counts, e.g. "abc:dev"
     * matches cookie "abc" there but not on user builds.
     */
    public static boolean isInList(Collection<String> list, String cookie) {
        return (list.contains(cookie)
                || (isDebugBuild() && list.contains(cookie + ":dev")));
    }

    @Nullable
    public static InvocationHandler createHandler(@Nullable Object delegate) {
        if (delegate == null) return null;
        return new DelegatingHandler(delegate);
    }

    public static class DelegatingHandler implements InvocationHandler {
        public final Object target;

        public DelegatingHandler(@NonNull Object delegate) {
            this.target = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader appLoader = target.getClass().getClassLoader();
            try {
                Method localMethod = resolveMethod(method, appLoader);
                return localMethod.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    // Looks up the same method on the declaring class as loaded by the given class loader.
    public static Method resolveMethod(Method SdkMethod, ClassLoader appClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // Initialization is requested, so the class's static initializers run in the app loader if
        // they have not yet run.
        Class<?> appClazz = Class.forName(
                SdkMethod.getDeclaringClass().getName(),
                true,
                appClassLoader);

        Class[] SdkParams = SdkMethod.getParameterTypes();
        Class[] appParams = new Class[SdkParams.length];
        for (int i = 0; i < SdkParams.length; i++) {
            // Primitive types are shared by all loaders and kept as they are; other parameter
            // types are loaded again by name, without initialization.
            appParams[i] = SdkParams[i].isPrimitive()
                    ? SdkParams[i]
                    : Class.forName(SdkParams[i].getName(), false, appClassLoader);
        }

        // getDeclaredMethod sees only methods declared on that class itself, not inherited ones.
        return appClazz.getDeclaredMethod(SdkMethod.getName(), appParams);
    }

    public static boolean isDebugBuild() {
        final String buildType = Build.TYPE;
        return "eng".equals(buildType) || "userdebug".equals(buildType);
    }
}
