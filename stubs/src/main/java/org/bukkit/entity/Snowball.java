// Stand-in for the Bukkit API: a thrown snowball.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Snowball extends Projectile {
	public Snowball(Location location, Vector velocity, Entity shooter) {
		super(location, velocity, shooter);
	}
}
