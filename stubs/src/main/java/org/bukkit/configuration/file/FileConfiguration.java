// Stand-in for the Bukkit server API, not the real one: settings addressed by dotted paths into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
    Map<String, Object> root = new LinkedHashMap<>();

    /**
     * Sections are plain nested maps here and no defaults are consulted, unlike Bukkit, where get
     * falls back to a default added for the path and returns sections as ConfigurationSection
     * objects.
     */
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) return null;
            value = section.get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.compute(keys[i], (key, child) -> child instanceof Map ? child : new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> maps = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) if (value instanceof Map<?, ?> map) maps.add(map);
        }
        return maps;
    }

    public abstract void save(File file) throws IOException;
}
