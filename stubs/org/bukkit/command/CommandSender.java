// Stand-in for the Bukkit API, not the real library: only the members AnnouncerPlus calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
