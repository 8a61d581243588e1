/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: maps the fields marked with @ConfigField (whose key names
 * the JSON member) between an object and a JSON object.
 */
package com.kochava.core.json.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import field.annotation.ConfigField;

public final class g_2 {

    private g_2() {
    }

    /** Builds an object of the type (through its no-argument constructor) from the JSON object. */
    public static <T> T i(f_2 json, Class<T> type) throws JsonException {
        if (json == null) {
            throw new JsonException("no JSON object for " + type.getName());
        }
        JSONObject source = ((e_2) json).json;
        T target;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JsonException(type.getName() + " cannot be built: " + e);
        }
        for (Field field : fields(type)) {
            ConfigField config = field.getAnnotation(ConfigField.class);
            Object raw = source.opt(config.key());
            Object value = raw == null || raw == JSONObject.NULL ? null : read(field, config, raw);
            if (value == null && (!config.allowNull() || field.getType().isPrimitive())) {
                throw new JsonException("missing or invalid value for " + config.key());
            }
            set(field, target, value);
        }
        return target;
    }

    /** The JSON object of the object's fields. */
    public static f_2 j(Object source) throws JsonException {
        JSONObject out = new JSONObject();
        for (Field field : fields(source.getClass())) {
            ConfigField config = field.getAnnotation(ConfigField.class);
            Object value;
            try {
                value = field.get(source);
            } catch (IllegalAccessException e) {
                throw new JsonException(e.toString());
            }
            if (value == null && !config.allowNull()) {
                throw new JsonException("null value for " + config.key());
            }
            try {
                out.put(config.key(), write(value));
            } catch (JSONException e) {
                throw new JsonException(e.getMessage());
            }
        }
        return new e_2(out);
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(ConfigField.class)) {
                    field.setAccessible(true);
                    out.add(field);
                }
            }
        }
        return out;
    }

    private static Object read(Field field, ConfigField config, Object raw) throws JsonException {
        Class<?> type = field.getType();
        if (type == String.class) {
            return raw instanceof String ? raw : null;
        }
        if (type == boolean.class || type == Boolean.class) {
            return raw instanceof Boolean ? raw : null;
        }
        if (raw instanceof Number) {
            Number number = (Number) raw;
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            return null;
        }
        if (type == b.class) {
            return raw instanceof JSONArray ? new a((JSONArray) raw) : null;
        }
        if (!(raw instanceof JSONObject)) {
            return null;
        }
        if (type == f_2.class) {
            return new e_2((JSONObject) raw);
        }
        Class<?> implType = config.interfaceImplType() == void.class ? type : config.interfaceImplType();
        return i(new e_2((JSONObject) raw), implType);
    }

    private static Object write(Object value) throws JsonException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof a) {
            return ((a) value).array;
        }
        if (value instanceof e_2) {
            return ((e_2) value).json;
        }
        return ((e_2) j(value)).json;
    }

    private static void set(Field field, Object target, Object value) throws JsonException {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new JsonException(e.toString());
        }
    }
}
