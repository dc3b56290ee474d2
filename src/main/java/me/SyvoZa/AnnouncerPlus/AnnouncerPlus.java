/*
 * Bukkit plugin that broadcasts a list of chat announcements on a repeating timer. onEnable loads
 * settings into the static fields through APConfig and starts a scheduler task that runs APTimer
 * every 20 ticks; APTimer picks an index and calls announce. onDisable stops the task and writes
 * the fields back through APConfig. onCommand serves the /announcer subcommands for players, each
 * behind its own permission node, and changes the same static prefix, interval, mode and messages
 * that the timer reads on its next run. announce prepends prefix, turns & codes into colours with
 * parseColor and sends the text to every online player who has announcerplus.view.
 */
package me.SyvoZa.AnnouncerPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AnnouncerPlus extends JavaPlugin {
	/**
	 * Set from the server in onEnable.
	 */
	public Logger log;
	/**
	 * Raw text with & codes, placed before every announcement and converted only when sent.
	 */
	public static String prefix = "&a[Info]&c ";
	public static int interval = 60;
	/**
	 * As APTimer reads it, 2 picks any index at random, 3 picks a random index not yet in its used
	 * list, and any other value steps through the list in order, wrapping to index 0.
	 */
	public static int mode = 1; //1 for order 2 for random 3 for all in random order 
	/**
	 * Commands show 1-based IDs, so ID n is index n-1 here; load replaces this list with the one
	 * read from the configuration.
	 */
	public static List<String> messages = new ArrayList<String>();
	/**
	 * Holds the id returned by the scheduler in start and stays -1 until then; stop does not reset
	 * it.
	 */
	public int taskId = -1;
	@Override
	public void onEnable() {
		// Settings are loaded before start, because APTimer copies interval into its run counter
		// when it is built. With interval 60 the counter starts at 60, the first run makes it 61,
		// and an announcement goes out about one second after enable.
		log = this.getServer().getLogger();
		this.getServer().getPluginManager().registerEvents(new APListener(this), this);
		new APConfig(this).load();
		this.start();
	}
	 
	@Override
     public void onDisable() {
		// The task is cancelled before the save, so the values written are the ones left after any
		// command changes.
		stop();
		new APConfig(this).save();
	}
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player){
			Player player = (Player) sender;
			if(cmd.getName().equalsIgnoreCase("announcer")){
				
				// With no subcommand the player only gets the pointer to help.
				if(args.length > 0){
					
					//Help Command
					if(args[0].equalsIgnoreCase("help")){
						// Only exactly two arguments pick the commands or modes page; any other
						// count or an unknown second word falls through to the general help below.
						if(args.length == 2){
							if(args[1].equalsIgnoreCase("cmd")||args[1].equalsIgnoreCase("cmds")||args[1].equalsIgnoreCase("command")||args[1].equalsIgnoreCase("commands")){
								if(player.hasPermission("announcerplus.cmd.help.commands")){
									player.sendMessage(ChatColor.GOLD+"**Announcer Plus Command Help**");
									player.sendMessage(ChatColor.AQUA+"/announcer prefix <string>"+ChatColor.GREEN+" - Set announcer prefix which comes before each announcement.");
									player.sendMessage(ChatColor.AQUA+"/announcer interval <time>"+ChatColor.GREEN+" - Set the amount of seconds before each announcement is made.");
									player.sendMessage(ChatColor.AQUA+"/announcer add <message>"+ChatColor.GREEN+" - Add an announcement to the current list of messages.");
									player.sendMessage(ChatColor.AQUA+"/announcer remove <id>"+ChatColor.GREEN+" - Remove existing announcement by ID, use /announcer list to get IDs.");
									player.sendMessage(ChatColor.AQUA+"/announcer mode <id>"+ChatColor.GREEN+" - Set the announcer mode, use /announcer help modes to get mode IDs.");
									player.sendMessage(ChatColor.AQUA+"/announcer say <id>"+ChatColor.GREEN+" - Say an existing announcement, use /announcer list to get mode IDs.");
									player.sendMessage(ChatColor.AQUA+"/announcer start"+ChatColor.GREEN+" - Start the announcer.");
									player.sendMessage(ChatColor.AQUA+"/announcer stop"+ChatColor.GREEN+" - Stop the announcer.");
									player.sendMessage(ChatColor.AQUA+"/announcer list"+ChatColor.GREEN+" -  List current messages ordered by ID.");
									return true;
								}else{
									player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.help.commands to do this.");
									return true;
								}
							}else if(args[1].equalsIgnoreCase("type")||args[1].equalsIgnoreCase("types")||args[1].equalsIgnoreCase("mode")||args[1].equalsIgnoreCase("modes")){
								if(player.hasPermission("announcerplus.cmd.help.modes")){
									player.sendMessage(ChatColor.GOLD+"**Announcer Plus Modes Help**");
									player.sendMessage(ChatColor.AQUA+"[MODE 1] "+ChatColor.GREEN+" Announcements are made in order by ID."); 
									player.sendMessage(ChatColor.AQUA+"[MODE 2] "+ChatColor.GREEN+" Announcements are chosen at random."); 
									player.sendMessage(ChatColor.AQUA+"[MODE 3] "+ChatColor.GREEN+" Announcements are choest at random but do not repeat."); 
									return true;
								}else{
									player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.help.modes to do this.");
									return true;
								}
							}
						}
						player.sendMessage(ChatColor.GOLD+"**Announcer Plus Help**");
						player.sendMessage(ChatColor.AQUA+"/announcer help cmd"+ChatColor.GREEN+" - Get help with different announcer commands");
						player.sendMessage(ChatColor.AQUA+"/announcer help modes"+ChatColor.GREEN+" - Get help with different announcer types/modes");
						return true;
					}
					// The message is args[1] onward, joined with single spaces; without args[1]
					// the array access throws and the catch reports that nothing was entered.
					if(args[0].equalsIgnoreCase("add")){
						if(player.hasPermission("announcerplus.cmd.add")){
								try{
										String add = args[1];
										for(int i = 2; i < args.length; i ++){
											add = add+" "+args[i];
										}
										messages.add(add);
										if(add != null && add != ""){
											 // The new size equals the new entry's 1-based
											 // position, so a third message is reported as ID 3.
											 player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.AQUA+"New message added with ID "+ChatColor.DARK_RED+"'"+messages.size()+"'");
										     return true;
										}else{
											player.sendMessage(ChatColor.RED+"Error: There was an error adding your message, did you enter any message?");
											return true;
										}
								}catch(Exception e){ 
									player.sendMessage(ChatColor.RED+"Error: There was an error adding your message, did you enter any message?"); 
									return true;
								}
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.add to do this.");
							return true;
						}
					}	
					// The ID is 1-based, so only 1 to the list size is accepted. Removing an entry
					// shifts every later ID down by one: removing ID 2 of 5 turns the old ID 3
					// into ID 2.
					if(args[0].equalsIgnoreCase("remove")||args[0].equalsIgnoreCase("del")||args[0].equalsIgnoreCase("delete")){
						if(player.hasPermission("announcerplus.cmd.remove")){
							if(args.length >= 2){
								int id = -1;
								try{
									id = Integer.parseInt(args[1]);
								}catch(Exception e){ player.sendMessage(ChatColor.RED+"Error: Did you enter a number?"); 
								return true;
								}
								if(id >= 1 && id <= messages.size()){
										String remove = messages.get(id-1);
										messages.remove(id-1);
										player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.DARK_RED+"'"+remove+"'"+ChatColor.AQUA+" has been removed.");
										return true;
								}else{
									player.sendMessage(ChatColor.RED+"Error: There is no message with this ID, use /announcer list to get IDs");
									return true;
								}
							}else{
								player.sendMessage(ChatColor.RED+"Error: You must enter an ID."); 
								return true;
							}
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.remove to do this.");
							return true;
						}
					}
					// Only modes 1, 2 and 3 are accepted here; the new mode is read by APTimer on
					// its next run.
					if(args[0].equalsIgnoreCase("type")||args[0].equalsIgnoreCase("settype")||args[0].equalsIgnoreCase("mode")||args[0].equalsIgnoreCase("setmode")){
						if(player.hasPermission("announcerplus.cmd.setmode")){
							if(args.length >= 2){
								int mode = -1;
								try{
									mode = Integer.parseInt(args[1]);
								}catch(Exception e){ player.sendMessage(ChatColor.RED+"Error: Did you enter a number?"); 
								return true;
								}
								if(mode >= 1 && mode <= 3){
										AnnouncerPlus.mode = mode;
										player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.AQUA+"Mode is now set to the ID "+ChatColor.DARK_RED+"'"+mode+"'");
										return true;
								}else{
									player.sendMessage(ChatColor.RED+"Error: There are no modes with this ID, use /announcer help modes to get IDs");
									return true;
								}
							}else{
								player.sendMessage(ChatColor.RED+"Error: You must enter an ID."); 
								return true;
							}
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.setmode to do this.");
							return true;
						}
					}
					if(args[0].equalsIgnoreCase("list")){
						if(player.hasPermission("announcerplus.cmd.list")){
							int page = 1;
							// A page that is not a number is ignored, and page 1 is shown.
							if(args.length > 1){ try{ page = Integer.parseInt(args[1]); }catch(Exception e){ } }
							int maxP = 1;
							// Number of pages of nine, rounded up: with 10 messages, 10 % 9 is 1,
							// so (10 + 8) / 9 gives 2 pages; 18 gives 2 and 0 gives 0. With an
							// empty list the header reads "Page 1/0" and the range check below
							// rejects page 1.
							if(messages.size() % 9 == 0){maxP = messages.size() / 9;}else{maxP = (messages.size()+(9-(messages.size() % 9))) / 9 ;}
							player.sendMessage(ChatColor.GOLD+"**Announcer List (Page "+page+"/"+maxP+")**");
							if(page >= 1 && page <= maxP){
								page --;
								boolean ran = false;
								int base = (page*9);
								// The loop runs from base up to base + 9 or the list size,
								// whichever is smaller. With 10 messages, page 2 has base 9 and
								// shows only index 9, labelled [10].
								for(int i = base; i < ((9+base) <= messages.size() ? (9+base) : messages.size()); i ++) {
									ran = true;
									player.sendMessage(ChatColor.GREEN+"["+(i+1)+"] "+ChatColor.AQUA+messages.get(i));
								}
								if(!ran){ player.sendMessage(ChatColor.RED+"No messages on this page."); }
							}else{
								player.sendMessage(ChatColor.RED+"Error: There are not this many pages."); return true;
							}
							return true;
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.list to do this.");
							return true;
						}
					}
					if(args[0].equalsIgnoreCase("start")){
						if(player.hasPermission("announcerplus.cmd.start")){					
							// start cancels any task it scheduled earlier and builds a new
							// APTimer, so the rotation position and the used list begin again and
							// an announcement follows on the first run.
							this.start();
							player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.AQUA+"Announcements now started.");
							return true;
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.start to do this.");
							return true;
						}
					}
					if(args[0].equalsIgnoreCase("stop")){
						if(player.hasPermission("announcerplus.cmd.stop")){					
							// Only cancels the task; a later start or plugin reload schedules it
							// again.
							this.stop();
							player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.AQUA+"Announcements now stopped.");
							return true;
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.stop to do this.");
							return true;
						}
					}
					// Broadcasts the chosen message at once, outside the timer. The timer's run
					// counter and rotation are left unchanged.
					if(args[0].equalsIgnoreCase("say")||args[0].equalsIgnoreCase("announce")||args[0].equalsIgnoreCase("broadcast")){
						if(player.hasPermission("announcerplus.cmd.say")){
							if(args.length >= 2){
								int id = -1;
								try{
									id = Integer.parseInt(args[1]);
								}catch(Exception e){ player.sendMessage(ChatColor.RED+"Error: Did you enter a number?"); 
								return true;
								}
								if(id >= 1 && id <= messages.size()){
										if(!announce(id-1)){
											player.sendMessage(ChatColor.RED+"Error: Issue announcing message, is this a valid ID?");
										}
										return true;
								}else{
									player.sendMessage(ChatColor.RED+"Error: There are no modes with this ID, use /announcer help modes to get IDs");
									return true;
								}
							}else{
								player.sendMessage(ChatColor.RED+"Error: You must enter an ID."); 
								return true;
							}
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.say to do this.");
							return true;
						}
					}
					// Interval counts timer runs, one every 20 ticks; values below 15 are refused.
					// The timer compares against the new value on its next run, so a counter
					// already past it announces then.
					if(args[0].equalsIgnoreCase("timing")||args[0].equalsIgnoreCase("i")||args[0].equalsIgnoreCase("interval")){
						if(player.hasPermission("announcerplus.cmd.interval")){
							if(args.length >= 2){
								int iv = -1;
								try{
									iv = Integer.parseInt(args[1]);
								}catch(Exception e){ player.sendMessage(ChatColor.RED+"Error: Did you enter a number?"); 
								return true;
								}
								if(iv >= 15){
										interval = iv;
										player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.AQUA+"Interval now set to "+ChatColor.DARK_RED+"'"+iv+"'");
										return true;
								}else{
									player.sendMessage(ChatColor.RED+"Error:  Intervals must be atleast 15."); 
									return true;
								}
							}else{
								player.sendMessage(ChatColor.RED+"Error: You must enter a new interval."); 
								return true;
							}
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.interval to do this.");
							return true;
						}
					}
					if(args[0].equalsIgnoreCase("prefix")){
						if(player.hasPermission("announcerplus.cmd.prefix")){
							if(args.length >= 2){
								// Stored raw like the messages; announce turns its & codes into colours.
								String pre = args[1];
								// The words are rejoined with single spaces, so runs of spaces
								// typed between words are not kept.
								for(int i = 2; i < args.length; i ++){
									pre = pre+" "+args[i];
								}
								prefix = pre;
								player.sendMessage(ChatColor.GREEN+"[AnnouncerPlus] "+ChatColor.AQUA+"Prefix now set to "+ChatColor.DARK_RED+"'"+pre+"'");
								return true;
							}else{
								player.sendMessage(ChatColor.RED+"Error: You must enter a new prefix."); 
								return true;
							}
						}else{
							player.sendMessage(ChatColor.RED+"Error: You must have the permission node announcerplus.cmd.prefix to do this.");
							return true;
						}
					}
				}else{
					player.sendMessage(ChatColor.RED+"Error: /announcer help"); 
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * An index at or past the end wraps to 0; with 5 messages, index 7 sends message 0. An empty
	 * list returns false, so APTimer keeps its counter and tries again on each run. True means a
	 * message was chosen, even when no online player has the view permission.
	 */
	public static boolean announce(int id){
		if(id >= messages.size()){id = 0;}
		if(messages.size() == 0){ return false; }
		String msg = messages.get(id);
		String full = prefix+msg;
		// The prefix and message are joined before colouring, so a colour set in the prefix
		// carries into the message unless the message sets its own.
		for(Player p :Bukkit.getOnlinePlayers()){
			if(p.hasPermission("announcerplus.view")){
				p.sendMessage(parseColor(full));
			}
		}
		return true;
	}
	
	/**
	 * The first run comes 20 ticks after scheduling and then every 20 ticks; taskId takes the new
	 * task's id.
	 */
	public void start(){
		if(isActive()){ stop(); }
		taskId = getServer().getScheduler().scheduleSyncRepeatingTask(this, new APTimer(), 20L, 20L);
	}
	
	public void stop(){
		// Cancels whatever id taskId holds, including -1 if start has not yet run.
		getServer().getScheduler().cancelTask(taskId);
	}
	
	/**
	 * True once any task has been scheduled, because taskId is only ever replaced, never cleared.
	 */
	public boolean isActive(){
		if(taskId != -1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only the lowercase codes listed here are converted; "&A" or "&z" stays as typed. The
	 * patterns and replacements contain no regex or group characters, so replaceAll matches them
	 * literally. No replacement adds an "&", so the order of the lines does not change the result.
	 * For example, "&a[Info]&c Hi" becomes "[Info]" in green followed by " Hi" in red.
	 */
	public static String parseColor(String s) {
        String message = s;
            message = message.replaceAll("&0", ChatColor.BLACK + "");
            message = message.replaceAll("&1", ChatColor.DARK_BLUE + "");
            message = message.replaceAll("&2", ChatColor.DARK_GREEN + "");
            message = message.replaceAll("&3", ChatColor.DARK_AQUA + "");
            message = message.replaceAll("&4", ChatColor.DARK_RED + "");
            message = message.replaceAll("&5", ChatColor.DARK_PURPLE + "");
            message = message.replaceAll("&6", ChatColor.GOLD + "");
            message = message.replaceAll("&7", ChatColor.GRAY + "");
            message = message.replaceAll("&8", ChatColor.DARK_GRAY + "");
            message = message.replaceAll("&9", ChatColor.BLUE + "");
            message = message.replaceAll("&a", ChatColor.GREEN + "");
            message = message.replaceAll("&b", ChatColor.AQUA + "");
            message = message.replaceAll("&c", ChatColor.RED + "");
            message = message.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
            message = message.replaceAll("&e", ChatColor.YELLOW + "");
            message = message.replaceAll("&f", ChatColor.WHITE + "");
            // Both &k and &m map to MAGIC, and both &n and &r map to RESET.
            message = message.replaceAll("&k", ChatColor.MAGIC + "");
            message = message.replaceAll("&m", ChatColor.MAGIC + "");
            message = message.replaceAll("&i", ChatColor.ITALIC + "");
            message = message.replaceAll("&u", ChatColor.UNDERLINE + "");
            message = message.replaceAll("&h", ChatColor.BOLD + "");
            message = message.replaceAll("&n", ChatColor.RESET + "");
            message = message.replaceAll("&r", ChatColor.RESET + "");
        return message;
	}
}
