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

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, key); }
}
