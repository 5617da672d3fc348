// Stand-in for the Bukkit 1.8 API: a configuration kept in a YAML file, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

    /** @return the configuration in the file, or an empty one when it is missing or can't be read */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return config;
    }

    /** @return the sections as nested maps in block style */
    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap());
    }

    /** Replaces every value with those in the text; nested maps become sections. */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (RuntimeException ex) {
            throw new InvalidConfigurationException("Invalid YAML", ex);
        }
        map.clear();
        if (input instanceof Map) {
            fill(this, (Map<?, ?>) input);
        } else if (input != null) {
            throw new InvalidConfigurationException("The top level is no map", null);
        }
    }

    /** Sets each entry of the map into the section, making each nested map a section. */
    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                fill(section.createSection(key), (Map<?, ?>) entry.getValue());
            } else {
                section.set(key, entry.getValue());
            }
        }
    }
}
