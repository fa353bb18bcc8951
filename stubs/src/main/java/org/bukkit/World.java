// Stand-in for the Bukkit API: a world by name, whose blocks are known by their coordinates.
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
		return new Block(new Location(this, x, y, z));
	}
}
