// Stand-in for the Bukkit API: the item types the plug-in uses, and AIR for an empty hand.
package org.bukkit;

public enum Material {
	AIR, SUGAR, SULPHUR, SNOW_BALL, MAGMA_CREAM, SLIME_BALL
}
