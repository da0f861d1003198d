// Stand-in for a plug-in's plugin.yml: not the real Bukkit API.
package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        // A missing name gives "null". Bukkit rejects such a plugin.yml.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** The command names that the plug-in declares. */
    public Set<?> getCommands() {
        Object commands = yaml.get("commands");
        return commands == null ? Set.of() : ((Map<?, ?>) commands).keySet();
    }
}
