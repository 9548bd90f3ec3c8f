// Stand-in for Firebase Realtime Database (FirebaseDatabase of firebase-database): a small working
// replacement, one in-memory JSON tree for the process. The tree is nested TreeMaps of String keys
// with String, Long, Double and Boolean leaves; a node without children does not exist.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    // Tests set this to null by reflection to start again with an empty tree and no listeners.
    private static FirebaseDatabase instance;

    private Object root;
    private final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pushCount;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    /**
     * Writes each value (raw, as the app gives it) at its full path, then tells every listener
     * whose data changed. All values of one call get the same server time.
     */
    void write(Map<String, Object> values) {
        long now = System.currentTimeMillis();
        Map<ValueEventListener, Object> before = new HashMap<>();
        for (Map.Entry<ValueEventListener, DatabaseReference> e : listeners.entrySet()) {
            before.put(e.getKey(), copy(get(e.getValue().path)));
        }
        for (Map.Entry<String, Object> e : values.entrySet()) {
            root = setIn(root, split(e.getKey()), 0, toJson(e.getValue(), now));
        }
        for (Map.Entry<ValueEventListener, DatabaseReference> e : new ArrayList<>(listeners.entrySet())) {
            Object value = get(e.getValue().path);
            if (!Objects.equals(before.get(e.getKey()), value)) {
                post(e.getValue(), e.getKey(), value, true);
            }
        }
    }

    void addListener(DatabaseReference ref, ValueEventListener listener) {
        listeners.put(listener, ref);
        post(ref, listener, get(ref.path), true);
    }

    void addSingleListener(DatabaseReference ref, ValueEventListener listener) {
        post(ref, listener, get(ref.path), false);
    }

    void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * A key of 20 characters: "-", the time in millis and a counter, so keys sort in push order.
     */
    String pushKey() {
        pushCount++;
        return String.format("-%013d%06d", System.currentTimeMillis(), pushCount);
    }

    /**
     * Delivers a copy of the value as it is now, on the main looper as the real client does. A
     * listener removed (or a database reset) before the delivery gets nothing.
     */
    private void post(DatabaseReference ref, final ValueEventListener listener, Object value,
                      final boolean registered) {
        final DataSnapshot snapshot = new DataSnapshot(ref, copy(value));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (instance == FirebaseDatabase.this && (!registered || listeners.containsKey(listener))) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private Object get(String path) {
        return getIn(root, path);
    }

    static Object getIn(Object node, String path) {
        for (String part : split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, String[] parts, int i, Object value) {
        if (i == parts.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = setIn(map.get(parts[i]), parts, i + 1, value);
        if (child == null) {
            map.remove(parts[i]);
        } else {
            map.put(parts[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /**
     * Turns what the app writes into tree values: integers become Long, other numbers Double, a
     * List a map keyed "0", "1", ..., an object a map of its getters and public fields.
     */
    private static Object toJson(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(e.getKey().toString(), toJson(e.getValue(), now));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), toJson(list.get(i), now));
            }
        } else {
            map = beanToMap(value);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                e.setValue(toJson(e.getValue(), now));
            }
        }
        map.values().removeIf(Objects::isNull);
        return map.isEmpty() ? null : map;
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new TreeMap<>();
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, unlike Firebase's
            // own mapper, which honours them.
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && m.getParameterCount() == 0
                        && !Modifier.isStatic(m.getModifiers()) && !name.equals("getClass")) {
                    map.put(decapitalise(name.substring(prefix)), m.invoke(bean));
                }
            }
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    map.put(f.getName(), f.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    static String decapitalise(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * The path of child under parent, without empty parts ("" is the root).
     */
    static String join(String parent, String child) {
        StringBuilder path = new StringBuilder(parent);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                path.append(path.length() == 0 ? "" : "/").append(part);
            }
        }
        return path.toString();
    }

    static String[] split(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
