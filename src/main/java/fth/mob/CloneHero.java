/*
 * Configures a Clone Hero mob with 3 health at a given tile.
 */
package fth.mob;

public class CloneHero extends Mob {

	public CloneHero(int tileX, int tileY) {
		super();

		systemName = "cloneHero";
		properName = "Clone Hero";
		healthMax = 3;
		renderOffsetX = 16f;
		renderOffsetY = 16f;

		finalize(tileX, tileY);
	}
}
