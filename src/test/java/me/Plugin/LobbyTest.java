/*
 * Loads the compiled plug-in from target/classes into a new StandInServer before each test. Each
 * test then plays joins, clicks, snowball hits, drops, pickups and quits, and checks the
 * inventory, effects, visibility, position and chat that result. JUnit makes a new instance for
 * each test, so every test gets its own server and chat buffer, and the StandInServer constructor
 * makes that server the one behind the static Bukkit calls. The helpers items, effects and where
 * turn player state into strings, so that one assertEquals can compare it.
 */
package me.Plugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.bukkit.event.block.Action.LEFT_CLICK_AIR;
import static org.bukkit.event.block.Action.LEFT_CLICK_BLOCK;
import static org.bukkit.event.block.Action.RIGHT_CLICK_AIR;
import static org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** The plug-in loaded from the build output by its plugin.yml, as the stand-in server loads it. */
class LobbyTest {
	/**
	 * Built by name below; the speed label passes no bold code, so only here do M and S carry
	 * their colours alone.
	 */
	static final String SPEED = name("", "Item de Velocidad");
	static final String SNOW = name("§l", "SnowBall Teleport");
	static final String HIDE = name("§l", "Ocultar/Mostrar Jugadores");
	/**
	 * What items() reports just after a join: slot, material, amount and display name, in slot
	 * order.
	 */
	static final List<String> LOBBY_ITEMS = List.of("0 SUGAR x1 " + SPEED, "1 SNOW_BALL x1 " + SNOW, "2 MAGMA_CREAM x1 " + HIDE);
	/**
	 * Tests that grant only one of these show what each one guards, such as mslobby.teleport for
	 * the snowball hit and mslobby.hide for the magma cream.
	 */
	static final String[] ALL = {"mslobby.velocidad", "mslobby.teleport", "mslobby.hide"};

	final ByteArrayOutputStream chat = new ByteArrayOutputStream();
	/**
	 * Autoflush and UTF-8 at both ends let chat() decode each message as soon as it is printed,
	 * accents such as the ñ in añadido included.
	 */
	final StandInServer server = new StandInServer(new PrintStream(chat, true, UTF_8));

	@BeforeEach
	void enable() throws Exception {
		// Reads the compiled classes folder, so the plug-in and its plugin.yml must be built
		// first; without plugin.yml every test fails here with an IOException.
		server.enable(Path.of("target/classes"));
	}

	@Test
	void joinHandsOutTheItemsWithoutSpeedAndShowsEveryone() {
		Player bob = server.join("Bob");
		Player ana = server.join("Ana");
		assertEquals(LOBBY_ITEMS, items(ana));
		// StandInServer hands back this same Player object on the next join, so the checks below
		// show that the join handler itself removes the speed and shows Bob again.
		server.quit(ana);
		ana.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1));
		ana.hidePlayer(bob);
		server.join("Ana");
		assertEquals("", effects(ana));
		assertTrue(ana.canSee(bob));
	}

	@Test
	void sugarTurnsSpeedOn() {
		Player ana = server.join("Ana", ALL);
		server.click(ana, 0, RIGHT_CLICK_AIR);
		// effects() lists the type and the amplifier, so SPEED 4 is amplifier 4, which is level V
		// since 0 is level I.
		assertEquals("SPEED 4", effects(ana));
		assertTrue(chat().contains("[Ana] [MS] Efecto de velocidad añadido para Ana"));
		// The sugar becomes sulphur with the same name, and that sulphur is what a second click on
		// slot 0 turns off.
		assertEquals("0 SULPHUR x1 " + SPEED, items(ana).get(0));
	}

	@Test
	void sulphurTurnsSpeedOff() {
		Player ana = server.join("Ana", ALL);
		server.click(ana, 0, RIGHT_CLICK_AIR);
		// A right click on a block counts as well; afterwards slot 0 holds sugar again.
		server.click(ana, 0, RIGHT_CLICK_BLOCK);
		assertEquals("", effects(ana));
		assertTrue(chat().contains("[Ana] [MS] Efecto de velocidad removido para Ana"));
		assertEquals(LOBBY_ITEMS, items(ana));
	}

	@Test
	void thrownSnowballIsRefilled() {
		Player ana = server.join("Ana", ALL);
		server.click(ana, 1, RIGHT_CLICK_AIR);
		// click takes one snowball away after the handlers have run, yet slot 1 must still hold
		// exactly one named snowball.
		assertEquals(LOBBY_ITEMS, items(ana));
	}

	@Test
	void snowballHitTeleportsAboveTheFirstSolidBlockOrTheLastBlockOfItsPath() {
		Player ana = server.join("Ana", "mslobby.teleport");
		ana.teleport(new Location(ana.getWorld(), 3, 70, 2, 90, 10));
		// Flying along x through the air at y 65, the snowball meets no solid block, so Ana lands
		// over the last block of its path, x 14 and z -5, three higher at y 68, on whole
		// coordinates and still at yaw 90 and pitch 10.
		server.hit(ana, new Location(ana.getWorld(), 10.5, 65.5, -4.5), new Vector(2, 0, 0));
		assertEquals("14.0 68.0 -5.0 90.0 10.0", where(ana));
		assertTrue(chat().contains("[Ana] [MS] Teletransportado."));
		// Going straight down, the path passes air at y 65 and 64 and meets stone at 63, so Ana
		// ends up three above it, at y 66.
		server.hit(ana, new Location(ana.getWorld(), 20.5, 65.5, 0.5), new Vector(0, -1, 0));
		assertEquals("20.0 66.0 0.0 90.0 10.0", where(ana));
	}

	@Test
	void magmaCreamHidesEveryoneAndSlimeBallShowsThem() {
		Player bob = server.join("Bob");
		Player ana = server.join("Ana", "mslobby.hide");
		server.click(ana, 2, RIGHT_CLICK_AIR);
		assertFalse(ana.canSee(bob));
		// Ana is one of the online players too, and this Player records a hide of oneself, so she
		// is hidden from herself as well.
		assertFalse(ana.canSee(ana));
		assertEquals("2 SLIME_BALL x1 " + HIDE, items(ana).get(2));
		server.click(ana, 2, RIGHT_CLICK_AIR);
		assertTrue(ana.canSee(bob));
		assertTrue(ana.canSee(ana));
		assertEquals(LOBBY_ITEMS, items(ana));
	}

	@Test
	void quitStripsItemsAndSpeedAndRejoinStartsAfresh() {
		Player ana = server.join("Ana", ALL);
		server.click(ana, 0, RIGHT_CLICK_AIR);
		server.click(ana, 2, RIGHT_CLICK_AIR);
		server.quit(ana);
		// The object can still be read after the quit because the server keeps it; all slots are
		// empty and the speed is gone.
		assertEquals(List.of(), items(ana));
		assertEquals("", effects(ana));
		server.join("Ana", ALL);
		assertEquals(LOBBY_ITEMS, items(ana));
		// Both toggles start from off again after the rejoin instead of carrying over from before
		// the quit.
		server.click(ana, 0, RIGHT_CLICK_AIR);
		server.click(ana, 2, RIGHT_CLICK_AIR);
		assertEquals("SPEED 4", effects(ana));
		assertFalse(ana.canSee(ana));
	}

	@Test
	void dropAndPickupOfTheLobbyMaterialsAreCancelled() {
		Player ana = server.join("Ana", "mslobby.velocidad");
		// Each material in turn replaces an unnamed stack in slot 5; a cancelled drop leaves it
		// there and a cancelled pickup adds nothing, so only the last one, SLIME_BALL, remains.
		for (Material material : List.of(Material.SUGAR, Material.SULPHUR, Material.SNOW_BALL, Material.MAGMA_CREAM, Material.SLIME_BALL)) {
			ana.getInventory().setItem(5, new ItemStack(material));
			server.drop(ana, 5);
			assertNotNull(ana.getInventory().getItem(5), material.name());
			server.pickup(ana, material);
		}
		assertEquals(List.of(LOBBY_ITEMS.get(0), LOBBY_ITEMS.get(1), LOBBY_ITEMS.get(2), "5 SLIME_BALL x1"), items(ana));
	}

	@Test
	void withoutTheItemsPermissionNothingHappens() {
		Player bob = server.join("Bob");
		for (int slot = 0; slot < 3; slot++) {
			server.click(bob, slot, RIGHT_CLICK_AIR);
		}
		server.hit(bob, new Location(bob.getWorld(), 10.5, 65.5, -4.5), new Vector(1, 0, 0));
		assertEquals("", effects(bob));
		assertTrue(bob.canSee(bob));
		assertEquals("0.5 64.0 0.5 0.0 0.0", where(bob));
		// Bob's click on slot 1 threw the snowball, and without the permission nothing puts it
		// back, so only slots 0 and 2 are left.
		assertEquals(List.of(LOBBY_ITEMS.get(0), LOBBY_ITEMS.get(2)), items(bob));
		server.drop(bob, 0);
		server.pickup(bob, Material.SUGAR);
		// The drop went through and emptied slot 0; the unnamed sugar then matched none of the
		// named stacks, so addItem put it into the first free slot, 0.
		assertEquals("0 SUGAR x1", items(bob).get(0));
		assertFalse(chat().contains("[Bob]"));
	}

	@Test
	void leftClicksEmptyHandsUnnamedItemsAndMisnamedMaterialsDoNothing() {
		Player ana = server.join("Ana", ALL);
		server.click(ana, 0, LEFT_CLICK_AIR);
		server.click(ana, 2, LEFT_CLICK_BLOCK);
		ana.getInventory().setItem(3, new ItemStack(Material.SUGAR));
		ItemStack misnamed = new ItemStack(Material.MAGMA_CREAM);
		ItemMeta meta = misnamed.getItemMeta();
		meta.setDisplayName(SPEED);
		misnamed.setItemMeta(meta);
		ana.getInventory().setItem(4, misnamed);
		// Slot 3 holds the right material without a name, slot 4 holds the speed name on the wrong
		// material, and slot 5 is empty, so the event's item is null there.
		for (int slot = 3; slot < 6; slot++) {
			server.click(ana, slot, RIGHT_CLICK_AIR);
		}
		assertEquals("", effects(ana));
		assertTrue(ana.canSee(ana));
		assertEquals(List.of(LOBBY_ITEMS.get(0), LOBBY_ITEMS.get(1), LOBBY_ITEMS.get(2), "3 SUGAR x1", "4 MAGMA_CREAM x1 " + SPEED), items(ana));
		assertEquals("", chat());
	}

	@Test
	void onlyASnowballThrownByAPlayerTeleports() {
		Player ana = server.join("Ana", ALL);
		Location at = new Location(ana.getWorld(), 10.5, 65.5, -4.5);
		// A snowball with no shooter, as one from a dispenser, must not move anyone.
		Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(new Snowball(at, new Vector(1, 0, 0), null)));
		// An anonymous Projectile that is not a Snowball must not teleport Ana, even though she
		// launched it.
		Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(new Projectile(at, new Vector(1, 0, 0), ana) {
		}));
		assertEquals("0.5 64.0 0.5 0.0 0.0", where(ana));
		assertEquals("", chat());
	}

	/**
	 * Everything the server has printed: each player message as [name] text, without its colour
	 * codes.
	 */
	private String chat() {
		return chat.toString(UTF_8);
	}

	private static String name(String bold, String label) {
		// bold goes in front of both M and S; SNOW and HIDE pass §l.
		return "§8[§c§o*§8] §8[§f" + bold + "M§c" + bold + "S§8] §f§o" + label + " §8[§c§o*§8]";
	}

	/**
	 * Each slot that is not empty, in slot order; an empty inventory gives an empty list.
	 */
	private static List<String> items(Player player) {
		List<String> items = new ArrayList<>();
		for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
			ItemStack stack = player.getInventory().getItem(slot);
			if (stack != null) {
				String name = stack.getItemMeta().hasDisplayName() ? " " + stack.getItemMeta().getDisplayName() : "";
				items.add(slot + " " + stack.getType() + " x" + stack.getAmount() + name);
			}
		}
		return items;
	}

	/**
	 * Comma-joined, in the order the effects were added; with no effects the result is the empty
	 * string.
	 */
	private static String effects(Player player) {
		return player.getActivePotionEffects().stream().map(effect -> effect.getType().getName() + " " + effect.getAmplifier())
				.collect(Collectors.joining(","));
	}

	/**
	 * Coordinates are doubles and yaw and pitch are floats, so the spawn point prints as 0.5 64.0
	 * 0.5 0.0 0.0.
	 */
	private static String where(Player player) {
		Location at = player.getLocation();
		return at.getX() + " " + at.getY() + " " + at.getZ() + " " + at.getYaw() + " " + at.getPitch();
	}
}
