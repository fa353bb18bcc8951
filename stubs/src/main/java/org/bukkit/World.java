// Stand-in for the Bukkit API: a flat world by name: stone below y 64, air from there up.
package org.bukkit;

import org.bukkit.block.Block;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(new Location(this, x, y, z), y < 64 ? Material.STONE : Material.AIR);
	}
}
