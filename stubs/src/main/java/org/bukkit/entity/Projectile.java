// Stand-in for the Bukkit API: a thrown or shot entity, its velocity and who launched it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public abstract class Projectile extends Entity {
	private final Vector velocity;
	private final Entity shooter;

	protected Projectile(Location location, Vector velocity, Entity shooter) {
		super(location);
		this.velocity = velocity;
		this.shooter = shooter;
	}

	public Vector getVelocity() {
		return velocity;
	}

	/** Null where no entity launched it, as from a dispenser. */
	public Entity getShooter() {
		return shooter;
	}
}
