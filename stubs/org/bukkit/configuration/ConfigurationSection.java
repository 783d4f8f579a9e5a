// Stand-in for Bukkit's ConfigurationSection: nested maps read and written with dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	/**
	 * The deep flag is ignored; Bukkit with true also lists every nested path.
	 */
	public Set<String> getKeys(boolean deep) { return map.keySet(); }

	public String getString(String path) { return getString(path, null); }

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		if (!(value instanceof Map)) return null;
		ConfigurationSection section = new ConfigurationSection();
		section.map = (Map<String, Object>) value;
		return section;
	}
}
