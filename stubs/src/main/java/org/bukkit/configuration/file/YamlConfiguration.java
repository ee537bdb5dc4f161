// Stand-in for the Bukkit server API, not the real one: settings read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> values = new Yaml().load(reader);
            if (values != null) config.root = values;
        } catch (IOException e) {
            // An unreadable file throws here, unlike Bukkit, which logs the error and returns an
            // empty configuration.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    public void save(File file) throws IOException {
        if (options.copyDefaults) defaults.forEach((path, value) -> {
            if (!isSet(path)) set(path, value);
        });
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumper).dump(root));
    }
}
