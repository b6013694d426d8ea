/*
 * Configures the hero mob: 48 health, 16 render offsets, given tile.
 */
package fth.mob;

public class Hero extends Mob {

	public Hero(int tileX, int tileY) {
		super();

		systemName = "hero";
		properName = "Hero";
		healthMax = 48;
		renderOffsetX = 16f;
		renderOffsetY = 16f;

		finalize(tileX, tileY);
	}
}
