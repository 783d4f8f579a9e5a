// Stand-in for Bukkit's YamlConfiguration: reads and writes its sections as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			// Bad YAML escapes as SnakeYAML's unchecked error and a non-map top level loads empty;
			// Bukkit throws InvalidConfigurationException for each.
			Object loaded = new Yaml().load(in);
			map = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<String, Object>();
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, out);
		}
	}
}
