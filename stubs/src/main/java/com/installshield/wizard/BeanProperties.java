// Stand-in for the installer host: reads and writes bean properties through their getters and setters.
package com.installshield.wizard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BeanProperties {
    private BeanProperties() {
    }

    /** The value of a property path such as "installLocation" or "key.UID". */
    public static Object get(Object bean, String path) throws ReflectiveOperationException {
        for (String name : path.split("\\.")) {
            Method getter;
            try {
                getter = bean.getClass().getMethod("get" + capitalize(name));
            } catch (NoSuchMethodException e) {
                getter = bean.getClass().getMethod("is" + capitalize(name));
            }
            bean = invoke(getter, bean);
        }
        return bean;
    }

    /** Sets a property through its setter; a String value is converted to an int or boolean one. */
    public static void set(Object bean, String path, Object value) throws ReflectiveOperationException {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            bean = get(bean, path.substring(0, dot));
            path = path.substring(dot + 1);
        }
        String setter = "set" + capitalize(path);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                Class<?> type = m.getParameterTypes()[0];
                Object arg = value;
                if (value instanceof String && (type == int.class || type == Integer.class)) {
                    arg = Integer.decode((String) value);
                } else if (value instanceof String && (type == boolean.class || type == Boolean.class)) {
                    arg = Boolean.valueOf((String) value);
                }
                invoke(m, bean, arg);
                return;
            }
        }
        throw new NoSuchMethodException(bean.getClass().getName() + "." + setter);
    }

    private static Object invoke(Method m, Object bean, Object... args) throws ReflectiveOperationException {
        try {
            return m.invoke(bean, args);
        } catch (InvocationTargetException e) {
            throw new ReflectiveOperationException(m.getName() + ": " + e.getCause(), e.getCause());
        }
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
