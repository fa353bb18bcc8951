// Stand-in for the Bukkit API: the item types the plug-in uses, AIR for an empty hand or block, and STONE for the ground.
package org.bukkit;

public enum Material {
	AIR, STONE, SUGAR, SULPHUR, SNOW_BALL, MAGMA_CREAM, SLIME_BALL
}
