// Stand-in for the Bukkit API: the blocks a ray passes through, in order, from the block holding its start.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockIterator implements Iterator<Block> {
	private final Iterator<Block> blocks;

	/**
	 * The ray starts at start, raised by yOffset, and runs along direction; it ends with the last
	 * block it enters within maxDistance blocks. A zero or NaN direction gives the start block alone.
	 */
	public BlockIterator(World world, Vector start, Vector direction, double yOffset, int maxDistance) {
		double[] position = {start.getX(), start.getY() + yOffset, start.getZ()};
		double length = direction.length();
		double[] step = {direction.getX() / length, direction.getY() / length, direction.getZ() / length};
		int[] block = new int[3];
		double[] nextBorder = new double[3];
		double[] perBlock = new double[3];
		for (int axis = 0; axis < 3; axis++) {
			block[axis] = (int) Math.floor(position[axis]);
			perBlock[axis] = Math.abs(1 / step[axis]);
			double toBorder = step[axis] > 0 ? block[axis] + 1 - position[axis] : position[axis] - block[axis];
			nextBorder[axis] = step[axis] != 0 && length > 0 ? toBorder * perBlock[axis] : Double.POSITIVE_INFINITY;
		}
		List<Block> passed = new ArrayList<>();
		passed.add(world.getBlockAt(block[0], block[1], block[2]));
		while (true) {
			int axis = 0;
			for (int other = 1; other < 3; other++) {
				if (nextBorder[other] < nextBorder[axis]) {
					axis = other;
				}
			}
			if (!(nextBorder[axis] <= maxDistance)) {
				break;
			}
			block[axis] += step[axis] > 0 ? 1 : -1;
			nextBorder[axis] += perBlock[axis];
			passed.add(world.getBlockAt(block[0], block[1], block[2]));
		}
		blocks = passed.iterator();
	}

	public boolean hasNext() {
		return blocks.hasNext();
	}

	public Block next() {
		return blocks.next();
	}
}
