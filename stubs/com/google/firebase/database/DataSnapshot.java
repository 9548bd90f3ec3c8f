// Stand-in for Firebase Realtime Database (DataSnapshot of firebase-database): a small working
// replacement, one in-memory JSON tree for the process. A snapshot holds its own copy of the data,
// so later writes do not change it.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /**
     * The snapshot of a child ("a/b" too); it does not exist when there is no data there.
     */
    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.getIn(value, FirebaseDatabase.join("", path)));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /**
     * The children in key order.
     */
    public Iterable<DataSnapshot> getChildren() {
        // TreeMap orders keys as strings, so "10" comes before "2"; Firebase puts integer keys
        // first, in numeric order.
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey().toString()), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /**
     * A Map (of String keys), Long, Double, String, Boolean, or null when there is no data.
     */
    public Object getValue() {
        // Keys "0", "1", ... stay a Map in this stub; Firebase returns such a node as a List.
        return value;
    }

    /**
     * The data as that class: numbers are converted to the number type asked for, and a node
     * becomes a new object (no-arg constructor) filled through its setters or public fields.
     * Keys without such a property are skipped; properties without a key keep their default.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type.isInstance(value)) {
            return value;
        }
        if (!(value instanceof Map)) {
            throw new RuntimeException("Can't convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                setProperty(bean, e.getKey().toString(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't convert to " + type.getName(), e);
        }
    }

    private static void setProperty(Object bean, String key, Object value) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getName().startsWith("set")
                    && m.getName().length() > 3 && FirebaseDatabase.decapitalise(m.getName().substring(3)).equals(key)) {
                m.invoke(bean, convert(value, m.getParameterTypes()[0]));
                return;
            }
        }
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(key)) {
                f.set(bean, convert(value, f.getType()));
                return;
            }
        }
    }
}
