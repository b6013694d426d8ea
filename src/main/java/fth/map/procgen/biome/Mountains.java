/*
 * Biome with brown dirt ground and blue flowers, putting rocks as primary topography and bushes
 * second.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Mountains extends Biome
{
	public Mountains()
	{
		this.terrain = Tileset.DIRT_BROWN;
		this.topTerrain = Tileset.FLOWERS_BLUE;
		this.primaryTopography = Tileset.ROCK_GRAY;
		this.secondaryTopography = Tileset.BUSH_GREEN;
	}
}
