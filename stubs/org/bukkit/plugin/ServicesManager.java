// Stand-in for Bukkit's ServicesManager: one provider per service.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, Object> providers = new HashMap<Class<?>, Object>();

	/**
	 * Replaces any earlier provider; Bukkit ranks them by priority.
	 */
	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) { providers.put(service, provider); }

	public <T> T load(Class<T> service) { return service.cast(providers.get(service)); }
}
