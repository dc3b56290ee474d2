/*
 * Copies the announcer settings between the plugin's configuration, under the "announcer" section,
 * and the static fields of AnnouncerPlus. load reads each key and falls back to a default for
 * every key except messages. save writes all four back and then persists the file.
 */
package me.SyvoZa.AnnouncerPlus;

public class APConfig {
    public AnnouncerPlus plugin;
       
    public APConfig(AnnouncerPlus plugin){
       this.plugin = plugin;
    }
   
    public void load(){
            AnnouncerPlus.prefix = plugin.getConfig().getString("announcer.prefix", "&a[Info]&c " );
            AnnouncerPlus.interval = plugin.getConfig().getInt("announcer.interval", 60 );
            AnnouncerPlus.mode = plugin.getConfig().getInt("announcer.mode", 0 );
            AnnouncerPlus.messages = plugin.getConfig().getStringList("announcer.messages");         
    }
   
    public void save(){
            plugin.getConfig().set("announcer.prefix", AnnouncerPlus.prefix);
            plugin.getConfig().set("announcer.interval", AnnouncerPlus.interval);
            plugin.getConfig().set("announcer.mode", AnnouncerPlus.mode);
            plugin.getConfig().set("announcer.messages", AnnouncerPlus.messages);
            plugin.saveConfig();
    }
}
