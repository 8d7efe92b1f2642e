// Stand-in for Bukkit's PluginDescriptionFile (stubs/): what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        yaml = (Map<String, Object>) new Yaml().load(stream);
    }

    public String getName() {
        // A missing key gives the string null; Bukkit rejects a plugin.yml lacking name, main or
        // version.
        return String.valueOf(yaml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /** Each command's settings (aliases, usage), by command name. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.get("commands");
    }
}
