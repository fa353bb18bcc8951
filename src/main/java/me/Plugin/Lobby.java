/*
 * A Bukkit plugin that gives each joining player three named lobby items and reacts to
 * right-clicks on them. Sugar grants a Speed effect and is swapped for sulphur, which removes it.
 * The snowball adds a new snowball and teleports the thrower to where it lands. Magma cream hides
 * online players and is swapped for a slime ball, which shows them again. Two player lists record
 * who has speed on and who has players hidden: the click handler adds and removes entries, while
 * the quit and join handlers clear entries and strip or re-add items. Items are recognised by
 * material plus display name (ignoring case), so the name set when an item is built must equal the
 * name compared on click.
 */
package me.Plugin;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BlockIterator;

/**
 * Acts as both the plugin main class and the only listener, so all shared state lives in the two
 * list fields below.
 */
public class Lobby extends JavaPlugin implements Listener {

	/**
	 * Players whose Speed effect came from the sugar item. Membership stops a second sugar click
	 * from granting speed twice, and the sulphur click only removes speed for listed players.
	 * Lookup uses List.contains, which compares with the Player's equals.
	 */
	ArrayList<Player> velocidad = new ArrayList<>();
	/**
	 * Players who used the magma cream to hide others; the slime ball click only shows players
	 * again for listed players. In onClick this field is shadowed by local ItemStack variables of
	 * the same name, so those branches use this.hide.
	 */
	ArrayList<Player> hide = new ArrayList<>();

	public void onEnable() {
		getLogger().info("Plugin ItemVelocityF activado // Att: lobbydev");

		// Registering this instance lets Bukkit call the @EventHandler methods below; without it
		// none of them fire.
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	public void onDisable() {
		getLogger().info("Plugin ItemVelocityF desactivado // Att: lobbydev");
	}
	
	/**
	 * Listed at MONITOR priority, so it runs after listeners at other priorities; there is no
	 * cancelled check, so it acts on cancelled interacts too. It dispatches on the held item
	 * through a chain ordered sugar, sulphur, snowball, magma cream, slime ball. Each branch
	 * requires a right-click on air or a block, so left-clicks and physical actions match none of
	 * them.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onClick(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// Only named items can be one of the lobby items
		if(e.getItem() == null || !e.getItem().hasItemMeta() || !e.getItem().getItemMeta().hasDisplayName()) {
			return;
		}
		// Sugar and sulphur carry the same display name, so the material test is what separates
		// turning speed on from turning it off; magma cream and slime ball are split the same way.
		if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]")
				&& e.getItem().getType() == Material.SUGAR
				&& (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// Without the permission the click does nothing and the held item stays as it is.
			if(p.hasPermission("mslobby.velocidad")) {
				// Two sugar stacks are built: sugar has no meta and sugar1 carries the lobby name.
				// removeItem matches item meta, so each removes a different kind of sugar. A new
				// ItemStack holds one item, so each call takes away at most one.
				ItemStack sugar = new ItemStack(Material.SUGAR);
				ItemStack sugar1 = new ItemStack(Material.SUGAR);
				ItemMeta sugar1Meta = sugar1.getItemMeta();
				sugar1Meta.setDisplayName((ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]"));
				sugar1.setItemMeta(sugar1Meta);
				ItemStack sulphur = new ItemStack(Material.SULPHUR);
				ItemMeta meta = sulphur.getItemMeta();
				meta.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				sulphur.setItemMeta(meta);
				// A click while already listed is a no-op, for example with a second sugar that
				// was not swapped out.
				if(!velocidad.contains(p)) {
					velocidad.add(p);
					// Duration is in ticks: 99999999 ticks at 20 per second is about 57.9 days.
					// Amplifier 4 is zero-based, so it gives Speed level V.
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,99999999,4));
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Efecto de velocidad añadido para " + ChatColor.RED + "" + ChatColor.ITALIC + "" + p.getName());
					p.getInventory().removeItem(sugar);
					p.getInventory().removeItem(sugar1);
					p.getInventory().addItem(sulphur);
				}
			}
		} else if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]")
				&& e.getItem().getType() == Material.SULPHUR
				&& (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// The off branch needs the same permission as the on branch, so a player who loses it
			// keeps the effect and the sulphur item.
			if(p.hasPermission("mslobby.velocidad")) {
				ItemStack sugar = new ItemStack(Material.SUGAR);
				ItemMeta meta1 = sugar.getItemMeta();
				meta1.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				sugar.setItemMeta(meta1);
				ItemStack sulphur = new ItemStack(Material.SULPHUR);
				ItemMeta meta = sulphur.getItemMeta();
				meta.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				sulphur.setItemMeta(meta);
				// Only listed players are handled, so sulphur obtained without the sugar click
				// leaves both the effect and the item untouched.
				if(velocidad.contains(p)) {
					velocidad.remove(p);
					// removePotionEffect clears any Speed effect, whatever its source.
					p.removePotionEffect(PotionEffectType.SPEED);
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Efecto de velocidad removido para " + ChatColor.RED + "" + ChatColor.ITALIC + "" + p.getName());
					p.getInventory().removeItem(sulphur);
					p.getInventory().addItem(sugar);
				}
			}
		}else if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "SnowBall Teleport" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]")
				&& e.getItem().getType() == Material.SNOW_BALL
				&& (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// No projectile is launched here; each right-click adds one named snowball to stand in
			// for the one the throw uses. Its name uses bold M and S, unlike the speed item name,
			// so the two name checks never overlap.
			if(p.hasPermission("mslobby.teleport")) {
				ItemStack snowball = new ItemStack(Material.SNOW_BALL);
				ItemMeta meta3 = snowball.getItemMeta();
				meta3.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "SnowBall Teleport" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				snowball.setItemMeta(meta3);
				p.getInventory().addItem(snowball);
			}
		}else if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]")
				&& e.getItem().getType() == Material.MAGMA_CREAM
				&& (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// The same permission guards both hiding and showing.
			if(p.hasPermission("mslobby.hide")) {
				// The local name hide shadows the list field, which is why the list is reached as
				// this.hide in this branch and the next.
				ItemStack hide = new ItemStack(Material.MAGMA_CREAM);
				ItemMeta meta6 = hide.getItemMeta();
				meta6.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				hide.setItemMeta(meta6);
				ItemStack hide1 = new ItemStack(Material.SLIME_BALL);
				ItemMeta meta7 = hide1.getItemMeta();
				meta7.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				hide1.setItemMeta(meta7);
				// Guarding on membership keeps a listed player from hiding again or getting a
				// second slime ball.
				if(!this.hide.contains(p)) {
					this.hide.add(p);
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Jugadores Ocultados para " + ChatColor.RED + ChatColor.ITALIC + " " + p.getName());
					p.getInventory().removeItem(hide);
					p.getInventory().addItem(hide1);
					// Acts only on players online at this moment, and the loop includes p itself.
					// hidePlayer changes only what p sees, not what others see of p.
					for(Player pl : Bukkit.getOnlinePlayers()) {
						p.hidePlayer(pl);
					}
				}
			}
		}else if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]")
				&& e.getItem().getType() == Material.SLIME_BALL
				&& (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			if(p.hasPermission("mslobby.hide")) {
				ItemStack hide = new ItemStack(Material.MAGMA_CREAM);
				ItemMeta meta6 = hide.getItemMeta();
				meta6.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				hide.setItemMeta(meta6);
				ItemStack hide1 = new ItemStack(Material.SLIME_BALL);
				ItemMeta meta7 = hide1.getItemMeta();
				meta7.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
				hide1.setItemMeta(meta7);
				// Only listed players are handled; a slime ball held by an unlisted player does
				// nothing.
				if(this.hide.contains(p)) {
					this.hide.remove(p);
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Jugadores Mostrados para " + ChatColor.RED + ChatColor.ITALIC + p.getName());
					p.getInventory().removeItem(hide1);
					p.getInventory().addItem(hide);
					// Reverses the loop in the hide branch for everyone now online.
					for(Player pl : Bukkit.getOnlinePlayers()) {
						p.showPlayer(pl);
					}
				}
			}
		}
	}

	/**
	 * Takes the five lobby items and the Speed effect from a leaving player and removes them from
	 * both lists, so the lists do not keep Player references of offline players. The items are
	 * rebuilt here because removeItem needs a matching name and material.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		ItemStack hide = new ItemStack(Material.MAGMA_CREAM);
		ItemMeta meta6 = hide.getItemMeta();
		meta6.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
		hide.setItemMeta(meta6);
		ItemStack hide1 = new ItemStack(Material.SLIME_BALL);
		ItemMeta meta7 = hide1.getItemMeta();
		meta7.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
		hide1.setItemMeta(meta7);
		ItemStack sball = new ItemStack(Material.SNOW_BALL);
		ItemMeta meta3 = sball.getItemMeta();
		meta3.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "SnowBall Teleport" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
		sball.setItemMeta(meta3);
		ItemStack sugar = new ItemStack(Material.SUGAR);
		ItemStack sugar1 = new ItemStack(Material.SUGAR);
		ItemMeta sugar1Meta = sugar1.getItemMeta();
		sugar1Meta.setDisplayName((ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]"));
		sugar1.setItemMeta(sugar1Meta);
		ItemStack sulphur = new ItemStack(Material.SULPHUR);
		ItemMeta meta = sulphur.getItemMeta();
		meta.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
		sulphur.setItemMeta(meta);
		// Speed is removed whether or not the player is listed, so the effect is cleared even if
		// it came from elsewhere.
		p.removePotionEffect(PotionEffectType.SPEED);
		// Each call removes at most one matching item, since every stack built above holds one
		// item.
		p.getInventory().removeItem(sball);
		p.getInventory().removeItem(sugar);
		p.getInventory().removeItem(sugar1);
		p.getInventory().removeItem(hide);
		p.getInventory().removeItem(hide1);
		// Sulphur is only removed for listed players; it is the item a listed player holds in
		// place of sugar.
		if(velocidad.contains(p)) {
			p.getInventory().removeItem(sulphur);
			p.removePotionEffect(PotionEffectType.SPEED);
			velocidad.remove(p);
		}
		// List.remove does nothing when the player is absent, so no contains check is needed here.
		this.hide.remove(p);
	}

	/**
	 * Gives each joining player the named sugar, snowball and magma cream, in that order, filling
	 * the first free slots. Because onLeave clears the lists, a rejoining player starts with speed
	 * off and players shown. Items already in the inventory are not checked, so rejoining with
	 * leftover items adds more.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		ItemStack hide = new ItemStack(Material.MAGMA_CREAM);
		ItemMeta meta6 = hide.getItemMeta();
		meta6.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Ocultar/Mostrar Jugadores" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
		hide.setItemMeta(meta6);
		ItemStack sball = new ItemStack(Material.SNOW_BALL);
		ItemMeta meta3 = sball.getItemMeta();
		meta3.setDisplayName(ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "SnowBall Teleport" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]");
		sball.setItemMeta(meta3);
		ItemStack sugar1 = new ItemStack(Material.SUGAR);
		ItemMeta sugar1Meta = sugar1.getItemMeta();
		sugar1Meta.setDisplayName((ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]" + " " +ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + "M" + ChatColor.RED + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Item de Velocidad" + " " + ChatColor.DARK_GRAY + "["+ ChatColor.RED + ChatColor.ITALIC + "*" + ChatColor.DARK_GRAY + "]"));
		sugar1.setItemMeta(sugar1Meta);
		p.getInventory().addItem(sugar1);
		p.getInventory().addItem(sball);
		p.getInventory().addItem(hide);
		// Speed is cleared on every join, whatever its source.
		p.removePotionEffect(PotionEffectType.SPEED);
		// Undoes any earlier hiding on p's side for everyone online at join time.
		for(Player pl : Bukkit.getOnlinePlayers()) {
			p.showPlayer(pl);
		}
		// After onLeave the player should not be listed; this clears any entry left over.
		if(velocidad.contains(p)) {
			velocidad.remove(p);
			p.removePotionEffect(PotionEffectType.SPEED);
		}
	}

	/**
	 * Blocks dropping any stack of the five lobby materials, whatever its display name. Every
	 * branch checks the same mslobby.velocidad permission, so players without it can drop all
	 * five.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onDrop(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		// Each branch tests one material; stacks of any other material fall through every branch
		// and drop normally.
		if(e.getItemDrop().getItemStack().getType() == Material.SULPHUR) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItemDrop().getItemStack().getType() == Material.SUGAR) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItemDrop().getItemStack().getType() == Material.SNOW_BALL) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItemDrop().getItemStack().getType() == Material.MAGMA_CREAM) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItemDrop().getItemStack().getType() == Material.SLIME_BALL) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Mirrors onDrop at default priority: picking up any of the five materials is cancelled for
	 * holders of mslobby.velocidad, which leaves the item on the ground.
	 */
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		if(e.getItem().getItemStack().getType() == Material.SULPHUR) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItem().getItemStack().getType() == Material.SUGAR) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItem().getItemStack().getType() == Material.SNOW_BALL) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItem().getItemStack().getType() == Material.MAGMA_CREAM) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}else if(e.getItem().getItemStack().getType() == Material.SLIME_BALL) {
			if(p.hasPermission("mslobby.velocidad")) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Suppresses warnings for the deprecated getItemInHand and setDurability calls below.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onHit(ProjectileHitEvent e) {
		// Built for every projectile hit, before the type checks below. It walks blocks from the
		// projectile's position along its normalized velocity, with no vertical offset, for at
		// most 4 blocks.
		BlockIterator iterator = new BlockIterator(e.getEntity().getWorld(), e.getEntity().getLocation().toVector(), e.getEntity().getVelocity().normalize(), 0.0, 4);
		Block hitBlock = null;
		Projectile proj = e.getEntity();
		// Only snowballs thrown by a player with the teleport permission move anyone; other
		// projectiles and non-player shooters are ignored.
		if(proj instanceof Snowball) {
			if(proj.getShooter() instanceof Player) {
				Player p = (Player) proj.getShooter();
				if(p.hasPermission("mslobby.teleport")) {
					// The message is sent before the block search, so it appears even if the
					// iterator yields no block and no teleport happens.
					p.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.WHITE + ChatColor.BOLD + "M" + ChatColor.RED + ChatColor.BOLD + "S" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + ChatColor.ITALIC + "Teletransportado.");
					// Sets the damage value of whatever the shooter is holding now to 0, which is
					// not necessarily the thrown snowball.
					p.getItemInHand().setDurability((short)0);
					// Teleport the shooter once, above the first solid block along the snowball's path,
					// or above its last block if all of it is air
					while (iterator.hasNext()) {
						hitBlock = iterator.next();
						if(iterator.hasNext() && hitBlock.getType() == Material.AIR) {
							continue;
						}
						// The target is built from integer block coordinates, so it lands on the
						// block's corner, not its centre. Example: a hit block at (10, 64, -5)
						// gives Y 64 + 2 = 66, and the add below makes it 67, three blocks above
						// the hit block.
						Location location = new Location(hitBlock.getLocation().getWorld(), hitBlock.getLocation().getBlockX(), hitBlock.getLocation().getBlockY() + 2, hitBlock.getLocation().getBlockZ());
						location.add(0, 1, 0);
						// A new Location has yaw and pitch 0, so the shooter's current facing is
						// copied in to keep the view from snapping.
						location.setYaw(p.getLocation().getYaw());
						location.setPitch(p.getLocation().getPitch());
						p.teleport(location);
						// Stops after the first teleport; without the break the loop would go on
						// and could teleport again for later blocks.
						break;
					}
				}
			}
		}
	}
}
