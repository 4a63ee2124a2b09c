// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML configuration addressed by dotted paths. A path missing here is looked up in the
 * defaults, then the getter's own default is returned.
 */
public class FileConfiguration {

    private Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    @SuppressWarnings("unchecked")
    public void load(InputStream in) throws IOException {
        Object loaded = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        // A top level that is not a map loads as empty here; Paper throws
        // InvalidConfigurationException.
        values = loaded instanceof Map<?, ?> m ? (Map<String, Object>) m : new LinkedHashMap<>();
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object node = values;
        for (String part : path.split("\\.")) {
            // Sections stay plain maps, so getting a section returns a Map here, not a
            // ConfigurationSection.
            node = node instanceof Map<?, ?> m ? ((Map<String, Object>) m).get(part) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(parts[i], child);
            }
            section = (Map<String, Object>) child;
        }
        // A null value is stored under the key here; Paper removes the key.
        section.put(parts[parts.length - 1], value);
    }

    public String getString(String path, String def) {
        Object v = get(path);
        return v != null ? v.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }
}
