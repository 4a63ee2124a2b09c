// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.NamespacedKey;

/** Plug-in values kept on a player or an item, by key. */
public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        Object value = values.get(key);
        // A stored value of another type gives null here; Paper throws IllegalArgumentException.
        return type.type.isInstance(value) ? type.type.cast(value) : null;
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return type.type.isInstance(values.get(key));
    }

    /** The values as the server's players.yml holds them: "integer" and "byte", each by "namespace:key". */
    public Map<String, Map<String, Number>> toMap() {
        Map<String, Map<String, Number>> map = new TreeMap<>();
        values.forEach((key, value) -> map.computeIfAbsent(value instanceof Byte ? "byte" : "integer", t -> new TreeMap<>())
                .put(key.toString(), (Number) value));
        return map;
    }

    /** Puts back the values that {@link #toMap()} gave. */
    public void putAll(Map<String, Map<String, Number>> map) {
        map.getOrDefault("integer", Map.of()).forEach((key, value) -> values.put(NamespacedKey.fromString(key), value.intValue()));
        map.getOrDefault("byte", Map.of()).forEach((key, value) -> values.put(NamespacedKey.fromString(key), value.byteValue()));
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersistentDataContainer c && c.values.equals(values);
    }

    @Override
    public int hashCode() { return values.hashCode(); }
}
