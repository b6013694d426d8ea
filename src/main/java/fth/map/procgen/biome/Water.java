/*
 * Biome with green grass ground, blue crystals on top, water as primary topography and bushes
 * second.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Water extends Biome
{
	public Water()
	{
		this.terrain = Tileset.GRASS_GREEN;
		this.topTerrain = Tileset.CRYSTALS_BLUE;
		this.primaryTopography = Tileset.WATER_BLUE;
		this.secondaryTopography = Tileset.BUSH_GREEN;
	}
}
