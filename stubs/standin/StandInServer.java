// Stand-in for a Minecraft server, not a real one: it loads the plug-in named in plugin.yml, runs
// the command lines typed on standard input and the scheduler's tasks at 20 ticks a second.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	/** Someone who types commands; the console when name is null. It keeps what it was sent. */
	public class Sender implements CommandSender {
		public final String name;
		public final List<String> got = new ArrayList<String>();

		Sender(String name) {
			this.name = name;
		}

		@Override
		public void sendMessage(String message) {
			got.add(message);
			System.out.println(name == null ? message : "[" + name + "] " + message);
		}

		@Override
		public boolean hasPermission(String node) {
			return true;
		}
	}

	/** An operator has every node, another player only those that plugin.yml gives default: true. */
	public class OnlinePlayer extends Sender implements Player {
		private final boolean op;

		OnlinePlayer(String name, boolean op) {
			super(name);
			this.op = op;
		}

		@Override
		public boolean hasPermission(String node) {
			return op || defaultNodes.contains(node);
		}
	}

	private static class Task {
		final Runnable runnable;
		final long period;
		long wait;

		Task(Runnable runnable, long delay, long period) {
			this.runnable = runnable;
			this.wait = delay;
			this.period = period;
		}
	}

	public final Sender console = new Sender(null);
	public final Map<String, OnlinePlayer> players = new LinkedHashMap<String, OnlinePlayer>();
	private final Set<String> defaultNodes = new HashSet<String>();
	private final Map<String, Map<String, Object>> commands;
	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int nextTaskId = 1;
	private final JavaPlugin plugin;

	/** Gives the plug-in the data folder plugins/<name>/ and enables it; names written op:Name are operators. */
	@SuppressWarnings("unchecked")
	public StandInServer(File pluginsFolder, String... names) throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
		for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet()) {
			if (Boolean.TRUE.equals(permission.getValue().get("default"))) {
				defaultNodes.add(permission.getKey());
			}
		}
		for (String name : names) {
			boolean op = name.startsWith("op:");
			OnlinePlayer player = new OnlinePlayer(op ? name.substring(3) : name, op);
			players.put(player.name, player);
		}
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	/** Handles one typed line: "Name /command args", "/command args" from the console, or "stop". Returns false on stop. */
	public boolean line(String line) {
		if (line.equals("stop")) {
			plugin.onDisable();
			return false;
		}
		String[] words = line.split(" ");
		Sender sender = console;
		int first = 0;
		if (!words[0].startsWith("/")) {
			sender = players.get(words[0]);
			first = 1;
			if (sender == null || words.length < 2) {
				System.out.println("Type \"Name /command\" for an online player, \"/command\" for the console, or stop.");
				return true;
			}
		}
		String label = words[first].replaceFirst("^/", "");
		String name = label.toLowerCase();
		Map<String, Object> command = commands.get(name);
		if (command == null) {
			sender.sendMessage("Unknown command: /" + label);
		} else if (!plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, first + 1, words.length))) {
			sender.sendMessage(((String) command.get("usage")).replace("<command>", label));
		}
		return true;
	}

	/** Advances the scheduler by the given number of ticks. */
	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			for (Task task : tasks.values()) {
				if (--task.wait <= 0) {
					task.wait = task.period;
					task.runnable.run();
				}
			}
		}
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("Server");
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/** The plug-in's listener declares no event handlers, so there is nothing to call it for. */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(nextTaskId, new Task(task, delay, period));
		return nextTaskId++;
	}

	@Override
	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** Arguments: the online players' names. Ticks and typed lines take turns on this one thread. */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		final BlockingQueue<String> typed = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					typed.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			typed.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		StandInServer server = new StandInServer(new File("plugins"), args);
		System.out.println("Enabled; online: " + server.players.keySet() + ". Type \"Name /announcer help\", \"/announcer\" or stop.");
		while (true) {
			long next = System.currentTimeMillis() + 50;
			server.tick(1);
			for (String line = typed.poll(); line != null; line = typed.poll()) {
				if (!server.line(line)) {
					System.exit(0);
				}
			}
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}
}
