// Stand-in for the Bukkit API, not the real library: only the members AnnouncerPlus calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
