/*
 * Biome with tan sand ground, blue flowers on top, bushes as primary topography and rocks as
 * secondary.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Desert extends Biome
{
	public Desert()
	{
		this.terrain = Tileset.SAND_TAN;
		this.topTerrain = Tileset.FLOWERS_BLUE;
		this.primaryTopography = Tileset.BUSH_GREEN;
		this.secondaryTopography = Tileset.ROCK_GRAY;
	}
}
