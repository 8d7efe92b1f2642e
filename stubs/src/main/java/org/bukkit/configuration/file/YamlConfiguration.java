// Stand-in for Bukkit's YamlConfiguration (stubs/), over SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** Loads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // A null file fails at file.exists() with NullPointerException in this stub, where
        // Bukkit's loadConfiguration first rejects it with IllegalArgumentException.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Object root = new Yaml().load(in);
                if (root instanceof Map) {
                    map = stringKeys((Map<?, ?>) root);
                }
            } catch (IOException | RuntimeException e) {
                Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
            }
        }
        return new YamlConfiguration(map);
    }

    /** Section keys are read as strings, as "1:" names the section "1". */
    private static Map<String, Object> stringKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value instanceof Map ? stringKeys((Map<?, ?>) value) : value);
        }
        return result;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, out);
        }
    }
}
