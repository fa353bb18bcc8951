// Stand-in for a Bukkit server: loads one plug-in jar by its plugin.yml and plays the player actions typed on standard input.
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Runs one plug-in in a single flat world and drives it by firing player events, from method calls
 * or from lines read on standard input, with every message printed to one stream. Unlike a Bukkit
 * server, join keeps one Player object for each name across quits and always places it at 0.5 64
 * 0.5. A right click with a snowball only lowers its amount and launches nothing, so a hit has to
 * be played on its own with hit. pickup adds a new stack that was never lying on the ground.
 */
public class StandInServer implements Server {
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	/** Every player that has joined, online or not, so that one joining again is the same player. */
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final PrintStream out;
	private JavaPlugin plugin;

	/** Becomes the server behind Bukkit; player messages and action output go to out. */
	public StandInServer(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		if (args.length != 1) {
			System.err.println("usage: java -cp stubs/target/classes standin.StandInServer PLUGIN.jar < ACTIONS");
			System.exit(2);
		}
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		StandInServer server = new StandInServer(System.out);
		server.enable(Path.of(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.perform(line);
		}
		server.disable();
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return List.copyOf(online.values());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Loads the plug-in from a jar, or a folder laid out like one, and enables it. */
	public void enable(Path jar) throws IOException, ReflectiveOperationException {
		plugin = JavaPluginLoader.load(jar);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	/** Plays one line of input; a line it cannot read prints one error line. */
	public void perform(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "" -> {
			}
			case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
			case "move" -> player(words[1]).teleport(new Location(world, number(words[2]), number(words[3]),
					number(words[4]), (float) number(words[5]), (float) number(words[6])));
			case "click" -> click(player(words[1]), slot(words[2]), Action.valueOf(words[3]));
			case "hit" -> hit(player(words[1]), new Location(world, number(words[2]), number(words[3]), number(words[4])),
					new Vector(number(words[5]), number(words[6]), number(words[7])));
			case "drop" -> drop(player(words[1]), slot(words[2]));
			case "pickup" -> pickup(player(words[1]), Material.valueOf(words[2]));
			case "quit" -> quit(player(words[1]));
			case "state" -> state(player(words[1]));
			default -> throw new IllegalArgumentException("unknown action " + words[0]);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			out.println("error: missing argument: " + line);
		} catch (RuntimeException e) {
			out.println("error: " + e.getMessage() + ": " + line);
		}
	}

	/** The player comes online at the spawn point with these permissions; a known name is the same player. */
	public Player join(String name, String... permissions) {
		if (online.containsKey(name)) {
			throw new IllegalArgumentException(name + " is online already");
		}
		Player player = players.computeIfAbsent(name,
				n -> new Player(n, null, message -> out.println("[" + n + "] " + plain(message))));
		player.setPermissions(Arrays.asList(permissions));
		player.teleport(new Location(world, 0.5, 64, 0.5));
		online.put(name, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** The player holds the slot and clicks; a right click then throws a held snowball. */
	public void click(Player player, int slot, Action action) {
		PlayerInventory inventory = player.getInventory();
		inventory.setHeldItemSlot(slot);
		pluginManager.callEvent(new PlayerInteractEvent(player, action, inventory.getItem(slot)));
		ItemStack hand = inventory.getItem(slot);
		if (hand != null && hand.getType() == Material.SNOW_BALL
				&& (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK)) {
			hand.setAmount(hand.getAmount() - 1);
			if (hand.getAmount() == 0) {
				inventory.setItem(slot, null);
			}
		}
	}

	public void hit(Player shooter, Location location, Vector velocity) {
		pluginManager.callEvent(new ProjectileHitEvent(new Snowball(location, velocity, shooter)));
	}

	public void drop(Player player, int slot) {
		ItemStack stack = player.getInventory().getItem(slot);
		if (stack == null) {
			throw new IllegalArgumentException("slot " + slot + " is empty");
		}
		PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Item(player.getLocation(), stack));
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			player.getInventory().setItem(slot, null);
		}
	}

	public void pickup(Player player, Material material) {
		ItemStack stack = new ItemStack(material);
		PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, new Item(player.getLocation(), stack));
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			player.getInventory().addItem(stack);
		}
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player.getName());
	}

	public void state(Player player) {
		out.println("state of " + player.getName() + ":");
		PlayerInventory inventory = player.getInventory();
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack stack = inventory.getItem(slot);
			if (stack != null) {
				String name = stack.getItemMeta().hasDisplayName() ? " \"" + plain(stack.getItemMeta().getDisplayName()) + "\"" : "";
				out.println("  slot " + slot + ": " + stack.getType() + " x" + stack.getAmount() + name);
			}
		}
		for (PotionEffect effect : player.getActivePotionEffects()) {
			out.println("  effect " + effect.getType().getName() + " amplifier " + effect.getAmplifier()
					+ " duration " + effect.getDuration());
		}
		Location at = player.getLocation();
		out.println("  at " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ()
				+ " yaw " + at.getYaw() + " pitch " + at.getPitch());
		out.println("  hides:" + players.values().stream().filter(other -> !player.canSee(other))
				.map(other -> " " + other.getName()).collect(Collectors.joining()));
	}

	private Player player(String name) {
		Player player = online.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private static double number(String word) {
		return Double.parseDouble(word);
	}

	private static int slot(String word) {
		int slot = Integer.parseInt(word);
		if (slot < 0 || slot >= 36) {
			throw new IllegalArgumentException("slot " + slot + " is not between 0 and 35");
		}
		return slot;
	}

	/** Without its colour codes, as a console shows it. */
	private static String plain(String text) {
		return text.replaceAll("\u00A7.", "");
	}
}
