// Stand-in for the Bukkit API, not the real library: only the members AnnouncerPlus calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
}
