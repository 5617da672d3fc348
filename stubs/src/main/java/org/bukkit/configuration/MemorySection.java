// Stand-in for the Bukkit 1.8 API: a configuration section held in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys are used exactly as written: a dotted path such as "tier-7.command" is one flat key here,
 * while Bukkit splits paths at dots into nested sections and falls back to default values.
 */
public class MemorySection implements ConfigurationSection {

    // The values by key, in the order they were first set; a subsection is a MemorySection
    protected final Map<String, Object> map = new LinkedHashMap<>();

    public boolean contains(String path) {
        return map.containsKey(path);
    }

    public Object get(String path) {
        return map.get(path);
    }

    public void set(String path, Object value) {
        if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        map.put(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = map.get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public boolean getBoolean(String path) {
        Object value = map.get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String path) {
        Object value = map.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = map.get(path);
        return value == null ? null : value.toString();
    }

    public boolean isString(String path) {
        return map.get(path) instanceof String;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = map.get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element != null) {
                    list.add(element.toString());
                }
            }
        }
        return list;
    }

    /** @return the values, each subsection as a nested map, as they are written to a file */
    protected Map<String, Object> toMap() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue() instanceof MemorySection ? ((MemorySection) entry.getValue()).toMap() : entry.getValue());
        }
        return values;
    }
}
