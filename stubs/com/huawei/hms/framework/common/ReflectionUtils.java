/*
 * Stand-in for HMS framework's common.ReflectionUtils (Huawei's SDK is not served here): reads a
 * field of an object by name, declared in its class or a superclass, hidden ones included; null
 * when there is no such field or it can't be read.
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Field;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Object getFieldObj(Object object, String fieldName) {
        if (object == null || fieldName == null) {
            return null;
        }
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
