// Stand-in for the Bukkit 1.8 API: a configuration that is saved to and loaded from a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    /** @return the whole configuration as the file's text */
    public abstract String saveToString();

    /** Replaces every value with those read from the text. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    /** Writes the configuration to the file, creating its folder when missing. */
    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        folder.mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    /** Replaces every value with those in the file. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
