/*
 * Wraps a class and, optionally, an object, so plugin code can be created and called by name
 * without compile-time links. reflect loads the class. newInstance picks the first declared
 * constructor whose parameters accept the arguments. method searches the class and then its
 * superclasses for a matching method and invokes it, and get returns the held object. Every
 * failure, including a missing class, no match, or an exception inside the invoked code, is
 * rethrown as the unchecked ReflectException.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射调用插件（插件不存在时抛出 ReflectException）
 * reflect(className) holds the class; newInstance and method move on to the new object or result.
 */
public class ReflectUtils {
    private final Class<?> type;
    /**
     * Null after reflect, so only static methods can be called until newInstance supplies an
     * object.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils newInstance(Object... args) {
        // Constructors are tried in getDeclaredConstructors order, which Java leaves unspecified,
        // so when several overloads accept the same arguments the one chosen is not fixed.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    // setAccessible lets private constructors run.
                    constructor.setAccessible(true);
                    return new ReflectUtils(type, constructor.newInstance(args));
                } catch (Throwable e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + ".<init>"));
    }

    /**
     * Calls a static method, or an instance method on the held object. A void method keeps the
     * held object, so calls can be chained on it.
     */
    public ReflectUtils method(String name, Object... args) {
        // Walks up the superclasses, so inherited private and protected methods are found;
        // interfaces are not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(name) || !matches(method.getParameterTypes(), args)) {
                    continue;
                }
                // Without an object, instance methods are skipped rather than invoked on null.
                if (object == null && !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object result = method.invoke(object, args);
                    // A void method returns this, so further calls go to the same object.
                    if (method.getReturnType() == void.class) {
                        return this;
                    }
                    // The next wrapper searches the result's runtime class, or the declared return
                    // type when the result is null, for any further method call.
                    return new ReflectUtils(result == null ? method.getReturnType() : result.getClass(), result);
                } catch (Throwable e) {
                    // For failures inside the invoked code, the cause is an
                    // InvocationTargetException whose getCause holds the real exception.
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        // Arity must match exactly; a varargs method needs its array passed as one argument.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter type, including a primitive one, where invoke
            // then fails and the failure becomes a ReflectException.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        // Boxing lets isInstance test primitives, so an Integer argument matches an int parameter;
        // there is no widening, so an Integer does not match a long.
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        // char is the only primitive parameter type left after the seven above.
        return Character.class;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            // The cause's toString becomes the message, so logs show the original exception type.
            super(cause.toString(), cause);
        }
    }
}
