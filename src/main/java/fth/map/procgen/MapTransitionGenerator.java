/*
 * Runs on a finished proc-gen grid. For every x, y and layer it reads the tile id from
 * ProcGenModule's map results and writes a variant index into the same cell of its tile seed
 * results. MapTilesModule supplies the number of variants for each id. Both modules must already
 * be registered in State.
 */
package fth.map.procgen;

import fth.map.tiles.MapTilesModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.statemachine.State;
import fth.system.Utilities;

/**
 * Picks each placed tile's variant from its neighbours, so tiles join up with their own kind and
 * show edges toward other tiles.
 */
public class MapTransitionGenerator {
	/**
	 * The variant is a mask of the sides where the same tile continues on the same layer: 1 north,
	 * 2 east, 4 south, 8 west. The map's outer edge counts as the same tile. The mask is wrapped
	 * into the tileset's variant count, so it is always a valid index.
	 */
	public static void generateTransitions() {
		ProcGenModule procGen = (ProcGenModule) State.getModule(ModuleType.PROC_GEN);
		MapTilesModule mapTiles = (MapTilesModule) State.getModule(ModuleType.MAP_TILES);
		int[][][] mapResults = procGen.getMapResults();
		int[][][] tileSeedResults = procGen.getTileSeedResults();
		
		for (int x = 0; x < mapResults.length; x++) {
			for (int y = 0; y < mapResults[x].length; y++) {
				for (int l = 0; l < mapResults[x][y].length; l++) {
					int tileID = mapResults[x][y][l];
					// Id 0 is an empty cell, and it always gets variant 0.
					if (tileID == 0) {
						tileSeedResults[x][y][l] = 0;
						continue;
					}
					int mask = 0;
					if (isSameTile(mapResults, x, y - 1, l, tileID)) mask |= 1;
					if (isSameTile(mapResults, x + 1, y, l, tileID)) mask |= 2;
					if (isSameTile(mapResults, x, y + 1, l, tileID)) mask |= 4;
					if (isSameTile(mapResults, x - 1, y, l, tileID)) mask |= 8;
					// With the same tile to the north and east, the mask is 3. With north, south
					// and west the mask is 13, which becomes variant 1 for a tile that has 4
					// variants.
					tileSeedResults[x][y][l] = mask % mapTiles.getTiles(tileID).size();
				}
			}
		}
	}
	
	private static boolean isSameTile(int[][][] mapResults, int x, int y, int layer, int tileID) {
		// The bounds test short-circuits, so neighbours outside the grid are never indexed. Every
		// column is taken to be as tall as column 0.
		return Utilities.isOutOfBounds(mapResults.length, mapResults[0].length, x, y) || mapResults[x][y][layer] == tileID;
	}
}
