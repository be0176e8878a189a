package app.reflect;

import app.liveness.Sdk;

import java.lang.reflect.Method;

public final class ReflectionHelper {

    // the public method of that name and parameter types, or null when the object has none
    public static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            Sdk.getInstance().logger.error(e);
            return null;
        }
    }

    // the method's answer, or null when it could not be called
    public static Object invoke(Object target, Method method, Object... args) {
        if (target == null || method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            Sdk.getInstance().logger.error(e);
            return null;
        }
    }
}
