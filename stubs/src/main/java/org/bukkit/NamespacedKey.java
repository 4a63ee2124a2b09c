// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        this.namespace = plugin.getName().toLowerCase();
        this.key = key.toLowerCase();
    }

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    /** The key of a "namespace:key" string, as {@link #toString()} writes it. */
    public static NamespacedKey fromString(String string) {
        String[] parts = string.split(":", 2);
        // A string without a colon throws here; Paper gives it the minecraft namespace and checks
        // the characters.
        return new NamespacedKey(parts[0], parts[1]);
    }

    @Override
    public String toString() { return namespace + ":" + key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, key); }
}
