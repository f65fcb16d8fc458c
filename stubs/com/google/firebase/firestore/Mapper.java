// Part of the stand-in for Cloud Firestore (com.google.firebase.firestore, not served): maps the
// app's classes to document fields and back. Writing reads public getters (getX/isX) and public
// fields; reading builds the class with its no-argument constructor and fills public setters
// (setX) or public fields. A null @ServerTimestamp property (on the getter or on the field of the
// same name) is stored as the commit time.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mapper {
    /** Marks a field that takes the commit time. */
    private static final Object SERVER_TIMESTAMP = new Object();

    private Mapper() {
    }

    /** The running Application, or null; each app instance gets its own store and auth state. */
    static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toData(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Provided data must not be null.");
        }
        Object data = convert(object);
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map or a custom object, but it was " + object.getClass().getName());
        }
        return (Map<String, Object>) data;
    }

    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become strings through String.valueOf, while Firestore's mapper throws for
                // a map with non-string keys.
                map.put(String.valueOf(entry.getKey()), convert(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(convert(item));
            }
            return list;
        }
        // Arrays, and objects with no getters or public fields, end here as an empty map;
        // Firestore's mapper throws for arrays and for classes with no properties.
        return beanToMap(value);
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Class<?> type = bean.getClass();
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // @Exclude and @PropertyName are not read, so every public getter is stored under its
            // derived name; Firestore's mapper honours both.
            for (Method method : type.getMethods()) {
                String name = propertyName(method);
                if (name != null) {
                    method.setAccessible(true);
                    put(map, type, name, method.invoke(bean), method.isAnnotationPresent(ServerTimestamp.class));
                }
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    put(map, type, field.getName(), field.get(bean), field.isAnnotationPresent(ServerTimestamp.class));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + type.getName(), e);
        }
        return map;
    }

    private static void put(Map<String, Object> map, Class<?> type, String name, Object value, boolean serverTimestamp) {
        if (value == null && (serverTimestamp || fieldHasServerTimestamp(type, name))) {
            map.put(name, SERVER_TIMESTAMP);
        } else {
            map.put(name, convert(value));
        }
    }

    private static boolean fieldHasServerTimestamp(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && field.isAnnotationPresent(ServerTimestamp.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String propertyName(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.isBridge()) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    static <T> T fromData(Map<String, Object> data, Class<T> type) {
        if (type.isAssignableFrom(Map.class)) {
            return type.cast(copy(data));
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String name = entry.getKey();
                Method setter = findSetter(type, name);
                if (setter != null) {
                    Object value = convertTo(entry.getValue(), setter.getParameterTypes()[0], name);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.setAccessible(true);
                        setter.invoke(object, value);
                    }
                    continue;
                }
                Field field = findField(type, name);
                if (field != null) {
                    Object value = convertTo(entry.getValue(), field.getType(), name);
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(object, value);
                    }
                }
                // A field with neither setter nor public field is skipped, as the real mapper does.
            }
            return object;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !method.isBridge() && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        for (Field field : type.getFields()) {
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convertTo(Object value, Class<?> type, String name) {
        if (value == null) {
            return null;
        }
        // Numbers are narrowed with no range check, so a long beyond the int range wraps;
        // Firestore's mapper throws for out-of-range values and does not deserialize to short or
        // byte.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == short.class || type == Short.class) return number.shortValue();
            if (type == byte.class || type == Byte.class) return number.byteValue();
        }
        if (value instanceof Boolean && type == boolean.class) {
            return value;
        }
        if (value instanceof Date && type.isAssignableFrom(Date.class)) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof String && type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, (String) value);
        }
        if (value instanceof Map && !type.isInstance(value)) {
            return fromData((Map<String, Object>) value, type);
        }
        if (type.isInstance(value)) {
            return value instanceof Map || value instanceof List ? copyValue(value) : value;
        }
        throw new RuntimeException("Could not deserialize field " + name + ": failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName());
    }

    static Map<String, Object> copy(Map<String, Object> data) {
        return resolveTimestamps(data, null);
    }

    private static Object copyValue(Object value) {
        return resolveValue(value, null);
    }

    /** A deep copy with every commit-time marker replaced by the given time. */
    static Map<String, Object> resolveTimestamps(Map<String, Object> data, Date commitTime) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            result.put(entry.getKey(), resolveValue(entry.getValue(), commitTime));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object resolveValue(Object value, Date commitTime) {
        if (value == SERVER_TIMESTAMP && commitTime != null) {
            return new Date(commitTime.getTime());
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Map) {
            return resolveTimestamps((Map<String, Object>) value, commitTime);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(resolveValue(item, commitTime));
            }
            return list;
        }
        return value;
    }

    /** The stored fields with the written ones laid over them; nested maps merge too. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> merge(Map<String, Object> old, Map<String, Object> data) {
        Map<String, Object> result = copy(old);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object previous = result.get(entry.getKey());
            if (previous instanceof Map && entry.getValue() instanceof Map) {
                result.put(entry.getKey(), merge((Map<String, Object>) previous, (Map<String, Object>) entry.getValue()));
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** Orders values of one field: null, booleans, numbers, dates, strings, then anything else. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        // Lists and maps share one rank and compare as equal, and NaN sorts after every number;
        // Firestore orders arrays and maps by their contents and puts NaN before all other
        // numbers.
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
