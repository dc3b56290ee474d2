/*
 * Runs AnnouncerPlus in StandInServer and checks its timed broadcasts, its /announcer subcommands
 * and the config.yml it saves. Each test writes a config and starts a server with the operator
 * Admin and the plain player Guest. It then drives the server with type, which sends one command
 * line, and after, which runs a number of ticks. At 20 ticks a second, an interval of N seconds is
 * 20 times N ticks. Plug-in state sits in static fields of AnnouncerPlus, which the tests read
 * directly and which outlive each server.
 */
package me.SyvoZa.AnnouncerPlus;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test loads the plug-in in the stand-in server, as a server would, with a temporary plugins folder. */
class AnnouncerPlusTest {
	/**
	 * JUnit gives each test a fresh empty folder, so no config.yml carries over between tests.
	 */
	@TempDir
	File plugins;
	StandInServer server;
	StandInServer.OnlinePlayer admin;
	StandInServer.OnlinePlayer guest;

	/** Writes config.yml, then starts the server with an operator and a plain player. */
	void enable(String config) throws Exception {
		File file = new File(plugins, "AnnouncerPlus/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		start();
	}

	void start() throws Exception {
		// The op: prefix makes Admin an operator holding every node; Guest holds only the nodes
		// plugin.yml marks default: true.
		server = new StandInServer(plugins, "op:Admin", "Guest");
		admin = server.players.get("Admin");
		guest = server.players.get("Guest");
	}

	String stopAndReadConfig() throws Exception {
		// stop runs onDisable, which is expected to have saved the changed config before the file
		// is read.
		server.line("stop");
		return new String(Files.readAllBytes(new File(plugins, "AnnouncerPlus/config.yml").toPath()), StandardCharsets.UTF_8);
	}

	/** What the sender got for one typed command. */
	List<String> type(StandInServer.Sender sender, String command) {
		// Clearing first and copying afterwards keeps only the replies to this one command.
		sender.got.clear();
		server.line(sender.name == null ? command : sender.name + " " + command);
		return new ArrayList<String>(sender.got);
	}

	/** What the operator got over these ticks. */
	List<String> after(int ticks) {
		admin.got.clear();
		server.tick(ticks);
		return new ArrayList<String>(admin.got);
	}

	@Test
	void enableAnnouncesFromConfigAndDisableSavesWhatCommandsChanged() throws Exception {
		enable("announcer: {prefix: '&e[Tip] ', interval: 30, mode: 1, messages: ['&bFirst', Second]}");
		// Twenty ticks, one second, is when the first announcement is expected, whatever the
		// interval.
		server.tick(20);
		// The &-codes in both the prefix and the message come out as section-sign colour codes.
		assertEquals(asList("§e[Tip] §bFirst"), admin.got);
		assertEquals(admin.got, guest.got);
		type(admin, "/announcer add Third");
		type(admin, "/announcer interval 45");
		String saved = stopAndReadConfig();
		assertTrue(saved.contains("interval: 45") && saved.contains("- Third"), saved);
		// Clearing the static fields first proves the values are reloaded from the saved file.
		AnnouncerPlus.interval = 0;
		AnnouncerPlus.messages = new ArrayList<String>();
		start();
		assertEquals(45, AnnouncerPlus.interval);
		assertEquals(asList("&bFirst", "Second", "Third"), AnnouncerPlus.messages);
		assertEquals("&e[Tip] ", AnnouncerPlus.prefix);
	}

	@Test
	void timedAnnouncementsComeEveryIntervalInTheirMode() throws Exception {
		enable("announcer: {prefix: '', interval: 2, mode: 1, messages: [A, B, C]}");
		// Interval 2 is 40 ticks: A comes at tick 20, nothing through tick 59, B at tick 60, then
		// C and A by tick 140, so mode 1 goes in order and wraps around; a config interval below
		// the interval command's minimum of 15 is accepted.
		assertEquals(asList("A"), after(20));
		assertEquals(asList(), after(39));
		assertEquals(asList("B"), after(1));
		assertEquals(asList("C", "A"), after(80));

		enable("announcer: {prefix: '', interval: 1, mode: 3, messages: [A, B, C]}");
		List<String> got = after(20 * 9);
		// Mode 3 should give each message once in every run of three: 180 ticks give 9
		// announcements, which is three runs.
		for (int cycle = 0; cycle < 3; cycle++) {
			assertEquals(new HashSet<String>(asList("A", "B", "C")), new HashSet<String>(got.subList(cycle * 3, cycle * 3 + 3)), got.toString());
		}

		enable("announcer: {prefix: '', interval: 1, mode: 2, messages: [A, B, C]}");
		// Mode 2 may repeat messages: announcements at ticks 20, 40, ..., 600 make exactly 30.
		got = after(20 * 30);
		assertEquals(30, got.size());
		assertTrue(asList("A", "B", "C").containsAll(got), got.toString());
	}

	@Test
	void helpPages() throws Exception {
		enable("{}");
		List<String> help = type(admin, "/announcer help");
		assertEquals("§6**Announcer Plus Help**", help.get(0));
		assertEquals("§b/announcer help modes§a - Get help with different announcer types/modes", help.get(2));
		assertEquals(3, help.size());
		List<String> commands = type(admin, "/announcer help cmds");
		assertEquals("§6**Announcer Plus Command Help**", commands.get(0));
		assertEquals(10, commands.size());
		List<String> modes = type(admin, "/announcer help modes");
		assertEquals("§6**Announcer Plus Modes Help**", modes.get(0));
		assertEquals(4, modes.size());
		assertEquals(asList("§cError: /announcer help"), type(admin, "/announcer"));
	}

	@Test
	void addAppendsTheWordsAsOneMessage() throws Exception {
		enable("announcer: {messages: [A]}");
		// IDs start at 1, so the message added after A gets 2; the words after add are joined with
		// single spaces.
		assertEquals(asList("§a[AnnouncerPlus] §bNew message added with ID §4'2'"), type(admin, "/announcer add &bHello big world"));
		// list shows the raw text with & codes untranslated; index 2 comes after the header and
		// entry 1.
		assertEquals("§a[2] §b&bHello big world", type(admin, "/announcer list").get(2));
	}

	@Test
	void removeDelAndDeleteTakeTheMessageWithThatId() throws Exception {
		enable("announcer: {messages: [A, B, C, D]}");
		// IDs are positions and shift: after B goes, A, C and D remain; del 1 takes A, then delete
		// 2 takes D.
		assertEquals(asList("§a[AnnouncerPlus] §4'B'§b has been removed."), type(admin, "/announcer remove 2"));
		assertEquals(asList("§a[AnnouncerPlus] §4'A'§b has been removed."), type(admin, "/announcer del 1"));
		assertEquals(asList("§a[AnnouncerPlus] §4'D'§b has been removed."), type(admin, "/announcer delete 2"));
		assertEquals(asList("§6**Announcer List (Page 1/1)**", "§a[1] §bC"), type(admin, "/announcer list"));
	}

	@Test
	void modeTakesOneToThree() throws Exception {
		enable("{}");
		for (int mode = 1; mode <= 3; mode++) {
			assertEquals(asList("§a[AnnouncerPlus] §bMode is now set to the ID §4'" + mode + "'"), type(admin, "/announcer mode " + mode));
			assertEquals(mode, AnnouncerPlus.mode);
		}
	}

	@Test
	void listShowsNineMessagesAPage() throws Exception {
		enable("announcer: {messages: [m1, m2, m3, m4, m5, m6, m7, m8, m9, m10]}");
		List<String> first = type(admin, "/announcer list");
		// The header plus nine entries; m10 moves to page 2.
		assertEquals(10, first.size());
		assertEquals("§6**Announcer List (Page 1/2)**", first.get(0));
		assertEquals("§a[9] §bm9", first.get(9));
		assertEquals(asList("§6**Announcer List (Page 2/2)**", "§a[10] §bm10"), type(admin, "/announcer list 2"));
	}

	@Test
	void stopHaltsTheAnnouncementsAndStartResumesThem() throws Exception {
		enable("announcer: {interval: 15, messages: [A]}");
		assertEquals(asList("§a[AnnouncerPlus] §bAnnouncements now stopped."), type(admin, "/announcer stop"));
		assertEquals(asList(), after(20 * 40));
		assertEquals(asList("§a[AnnouncerPlus] §bAnnouncements now started."), type(admin, "/announcer start"));
		// After start, the first announcement again comes 20 ticks later; with no prefix in the
		// config, §a[Info]§c plus a space is used.
		assertEquals(asList("§a[Info]§c A"), after(20));
	}

	@Test
	void sayBroadcastsThatMessageNow() throws Exception {
		enable("announcer: {messages: [A, B]}");
		assertEquals(asList("§a[Info]§c B"), type(admin, "/announcer say 2"));
		assertEquals(asList("§a[Info]§c B"), guest.got);
	}

	@Test
	void intervalSetsTheSecondsBetweenAnnouncements() throws Exception {
		enable("announcer: {interval: 60, messages: [A]}");
		server.tick(20);
		// Changing the interval restarts the timer: the next announcement comes a full 300 ticks
		// after the command.
		assertEquals(asList("§a[AnnouncerPlus] §bInterval now set to §4'15'"), type(admin, "/announcer interval 15"));
		assertEquals(asList(), after(20 * 15 - 1));
		assertEquals(asList("§a[Info]§c A"), after(1));
	}

	@Test
	void prefixComesBeforeTheNextAnnouncementAndIsSaved() throws Exception {
		enable("announcer: {interval: 15, messages: [A]}");
		assertEquals(asList("§a[AnnouncerPlus] §bPrefix now set to §4'&e[News] &bto all'"), type(admin, "/announcer prefix &e[News] &bto all"));
		// The prefix is put directly before the message, with no space added.
		assertEquals(asList("§e[News] §bto allA"), after(20));
		String saved = stopAndReadConfig();
		assertTrue(saved.contains("prefix: '&e[News] &bto all'"), saved);
	}

	@Test
	void theConsoleGetsTheUsage() throws Exception {
		enable("{}");
		// This is plugin.yml's usage text, which the server sends only when onCommand returns
		// false, so the console is refused.
		assertEquals(asList("/announcer help"), type(server.console, "/announcer add A"));
	}

	@Test
	void aPlayerWithoutTheNodeGetsThePermissionError() throws Exception {
		enable("{}");
		// Guest lacks the node because plugin.yml does not give it default: true.
		assertEquals(asList("§cError: You must have the permission node announcerplus.cmd.add to do this."), type(guest, "/announcer add A"));
	}

	@Test
	void wrongArgumentsGetTheirErrorsAndChangeNothing() throws Exception {
		enable("announcer: {mode: 1, messages: [A]}");
		assertEquals(asList("§cError: There was an error adding your message, did you enter any message?"), type(admin, "/announcer add"));
		assertEquals(asList("§cError: You must enter a new prefix."), type(admin, "/announcer prefix"));
		for (String command : new String[] { "remove", "say", "mode" }) {
			assertEquals(asList("§cError: You must enter an ID."), type(admin, "/announcer " + command));
			assertEquals(asList("§cError: Did you enter a number?"), type(admin, "/announcer " + command + " two"));
			// ID 4 is out of range for a list of one message and for modes 1 to 3; only the start
			// of the error is checked.
			assertTrue(type(admin, "/announcer " + command + " 4").get(0).startsWith("§cError: There "), command);
		}
		assertEquals(asList("§cError:  Intervals must be atleast 15."), type(admin, "/announcer interval 14"));
		// An out-of-range page still prints its header before the error.
		assertEquals(asList("§6**Announcer List (Page 2/1)**", "§cError: There are not this many pages."), type(admin, "/announcer list 2"));
		assertEquals(asList("A"), AnnouncerPlus.messages);
		assertEquals(1, AnnouncerPlus.mode);
		// 60 is the interval the plug-in falls back to, since the config gave none; 14 did not
		// replace it.
		assertEquals(60, AnnouncerPlus.interval);
	}
}
