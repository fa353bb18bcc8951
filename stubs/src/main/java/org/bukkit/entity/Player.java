// Stand-in for the Bukkit API: an online player, its permissions, inventory, effects, chat and sight.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A class keeping permissions, effects and hidden players in plain collections: hasPermission
 * finds only the names given to setPermissions, with no defaults or operator rights, and effects
 * never wear off over their duration, unlike in Bukkit.
 */
public class Player extends Entity {
	private final String name;
	private final Consumer<String> chat;
	private final Set<String> permissions = new HashSet<>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final Set<Player> hidden = new LinkedHashSet<>();

	/** chat receives each message sent to the player. */
	public Player(String name, Location location, Consumer<String> chat) {
		super(location);
		this.name = name;
		this.chat = chat;
	}

	public String getName() {
		return name;
	}

	public void setPermissions(Collection<String> permissions) {
		this.permissions.clear();
		this.permissions.addAll(permissions);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	public void sendMessage(String message) {
		chat.accept(message);
	}

	public void hidePlayer(Player player) {
		hidden.add(player);
	}

	public void showPlayer(Player player) {
		hidden.remove(player);
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player);
	}
}
