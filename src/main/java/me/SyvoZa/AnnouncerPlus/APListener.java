/*
 * onEnable registers this as the plugin's event listener; it keeps the plugin reference but
 * declares no event handlers.
 */
package me.SyvoZa.AnnouncerPlus;

import org.bukkit.event.Listener;

public class APListener implements Listener {
	
    public AnnouncerPlus plugin;
    
    public APListener(AnnouncerPlus plugin) {
   	    this.plugin = plugin;
    }
    
    
}
