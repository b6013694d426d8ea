/*
 * Biome with green grass ground, blue flowers on top, bushes as primary topography and rocks as
 * secondary.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Forest extends Biome
{
	public Forest()
	{
		this.terrain = Tileset.GRASS_GREEN;
		this.topTerrain = Tileset.FLOWERS_BLUE;
		this.primaryTopography = Tileset.BUSH_GREEN;
		this.secondaryTopography = Tileset.ROCK_GRAY;
	}
}
