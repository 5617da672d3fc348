// Stand-in for the Bukkit 1.8 API: a section of keys and values in a configuration.
package org.bukkit.configuration;

import java.util.List;

public interface ConfigurationSection {

    boolean contains(String path);

    /** @return the value, or null when the key is missing */
    Object get(String path);

    /** Sets the value; null removes the key. */
    void set(String path, Object value);

    /** @return a new empty section set under the key */
    ConfigurationSection createSection(String path);

    /** @return the section under the key, or null when there is none */
    ConfigurationSection getConfigurationSection(String path);

    /** @return the value, or false when it is missing or no boolean */
    boolean getBoolean(String path);

    /** @return the value, or 0 when it is missing or no number */
    int getInt(String path);

    /** @return the value as text, or null when it is missing */
    String getString(String path);

    boolean isString(String path);

    /** @return the list's values as text, or an empty list when there is no list */
    List<String> getStringList(String path);
}
