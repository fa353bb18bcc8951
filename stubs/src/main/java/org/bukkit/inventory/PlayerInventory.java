// Stand-in for the Bukkit API: a player's 36 slots and the slot held in hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];
	private int held;

	public int getSize() {
		return slots.length;
	}

	/** The stack in the slot, or null where it is empty. */
	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public void setHeldItemSlot(int slot) {
		held = slot;
	}

	/** The held stack, or an AIR stack where the hand is empty. */
	public ItemStack getItemInHand() {
		return slots[held] == null ? new ItemStack(Material.AIR) : slots[held];
	}

	/** Puts each stack on a similar stack, else in the first free slot; with neither, it is lost. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int free = -1;
			int i = 0;
			while (i < slots.length && !item.isSimilar(slots[i])) {
				if (free < 0 && slots[i] == null) {
					free = i;
				}
				i++;
			}
			if (i < slots.length) {
				slots[i].setAmount(slots[i].getAmount() + item.getAmount());
			} else if (free >= 0) {
				slots[free] = item;
			}
		}
	}

	/** Takes away as many items as each stack's amount from the stacks similar to it. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (item.isSimilar(slots[i])) {
					int taken = Math.min(left, slots[i].getAmount());
					left -= taken;
					slots[i].setAmount(slots[i].getAmount() - taken);
					if (slots[i].getAmount() == 0) {
						slots[i] = null;
					}
				}
			}
		}
	}
}
