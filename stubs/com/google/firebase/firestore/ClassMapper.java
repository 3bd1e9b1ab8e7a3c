// Stand-in for Firebase Firestore's CustomClassMapper: turns the app's objects into stored
// document data and back. Properties are the public getters and public fields (minus @Exclude
// and static ones), named by @PropertyName or their own name; they are read back through a
// setter or a field of any visibility. @DocumentId fields get the document id on read and are
// not written.
package com.google.firebase.firestore;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClassMapper {
    private ClassMapper() {}

    /** The stored form of a value: whole numbers as Long, decimals as Double, objects as maps. */
    static Object toStore(Object value) {
        // Unlike Firestore, which also stores Timestamp, GeoPoint, Blob and FieldValue sentinels
        // as they are, this stub sends those through toMap as plain objects.
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double
                || value instanceof DocumentReference || value instanceof Date) {
            return value;
        }
        // Short and Byte are widened here, whereas Firestore rejects them as unsupported number
        // types.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toStore(item));
            return list;
        }
        return toMap(value);
    }

    /** A map's entries or an object's properties, in stored form. */
    static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new HashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                // Keys are turned into strings with String.valueOf, while Firestore refuses maps
                // whose keys are not strings.
                map.put(String.valueOf(entry.getKey()), toStore(entry.getValue()));
            }
            return map;
        }
        for (Property property : properties(object.getClass()).values()) {
            if (!property.documentId) map.put(property.name, toStore(property.read(object)));
        }
        return map;
    }

    /** A new object filled from stored data; a non-null id goes into its @DocumentId field. */
    static <T> T toObject(Map<String, Object> data, Class<T> type, String id) {
        T object;
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type, e);
        }
        Map<String, Property> properties = properties(type);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Property property = properties.get(entry.getKey());
            // Data with no matching property is dropped silently here; Firestore logs a warning
            // for it, or throws when the class has @ThrowOnExtraProperties.
            if (property != null && !property.documentId) property.write(object, entry.getValue());
        }
        for (Property property : properties.values()) {
            if (property.documentId && id != null) property.write(object, id);
        }
        return object;
    }

    /** A stored value converted to a Java type (number widths, enums, nested objects). */
    static Object convert(Object value, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType() : type);
        if (value == null) return null;
        if (c == Integer.class || c == int.class) return ((Number) value).intValue();
        if (c == Long.class || c == long.class) return ((Number) value).longValue();
        if (c == Double.class || c == double.class) return ((Number) value).doubleValue();
        if (c == Float.class || c == float.class) return ((Number) value).floatValue();
        if (c.isEnum()) return enumValue(c, (String) value);
        if (value instanceof Map && c != Object.class && !Map.class.isAssignableFrom(c)) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
            return toObject(map, c, null);
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static Map<String, Property> properties(Class<?> type) {
        Map<String, Property> properties = new LinkedHashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix > 0 && name.length() > prefix && method.getDeclaringClass() != Object.class
                    && method.getParameterTypes().length == 0 && method.getReturnType() != void.class
                    && included(method, method.getModifiers())) {
                property(properties, name(method, beanName(name.substring(prefix)))).getter = method;
            }
        }
        for (Field field : type.getFields()) {
            if (included(field, field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                property(properties, name(field, field.getName())).field = field;
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                Property property = properties.get(name(method, beanName(name.substring(Math.min(3, name.length())))));
                if (property != null && property.setter == null && name.startsWith("set")
                        && method.getParameterTypes().length == 1 && method.getReturnType() == void.class
                        && !Modifier.isStatic(method.getModifiers())
                        && !method.isAnnotationPresent(Exclude.class)) {
                    method.setAccessible(true);
                    property.setter = method;
                }
            }
            for (Field field : c.getDeclaredFields()) {
                String name = name(field, field.getName());
                Property property = properties.get(name);
                if (property != null && property.field == null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    property.field = field;
                }
                if (property != null && field.isAnnotationPresent(DocumentId.class)) property.documentId = true;
            }
        }
        return properties;
    }

    private static boolean included(AccessibleObject member, int modifiers) {
        return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
                && !member.isAnnotationPresent(Exclude.class);
    }

    private static String name(AccessibleObject member, String ownName) {
        PropertyName annotation = member.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : ownName;
    }

    /** "TargetDate" gives "targetDate", "URL" gives "url". */
    private static String beanName(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Property property(Map<String, Property> properties, String name) {
        Property property = properties.get(name);
        if (property == null) {
            property = new Property();
            property.name = name;
            properties.put(name, property);
        }
        return property;
    }

    private static final class Property {
        String name;
        Method getter;
        Method setter;
        Field field;
        boolean documentId;

        Object read(Object object) {
            try {
                return getter != null ? getter.invoke(object) : field.get(object);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not serialize " + name, e);
            }
        }

        void write(Object object, Object value) {
            try {
                if (setter != null) {
                    setter.invoke(object, convert(value, setter.getGenericParameterTypes()[0]));
                } else if (field != null && (value != null || !field.getType().isPrimitive())) {
                    field.set(object, convert(value, field.getGenericType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not deserialize " + name, e);
            }
        }
    }
}
