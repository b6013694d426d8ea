/*
 * Holds the four tilesets a map region draws from: a base terrain, a top-terrain overlay and two
 * topography choices, which subclasses assign in their constructors.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule;

public class Biome
{
	protected MapTilesModule.Tileset terrain;
	protected MapTilesModule.Tileset topTerrain;
	protected MapTilesModule.Tileset primaryTopography;
	protected MapTilesModule.Tileset secondaryTopography;
	public MapTilesModule.Tileset getTerrain() { return terrain; }
	public MapTilesModule.Tileset getTopTerrain() { return topTerrain; }
	public MapTilesModule.Tileset getPrimaryTopography() { return primaryTopography; }
	public MapTilesModule.Tileset getSecondaryTopography() { return secondaryTopography; }
}
