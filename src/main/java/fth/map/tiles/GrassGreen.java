/*
 * Tile definition for green grass on the terrain layer, with no properties added.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class GrassGreen extends TileParent
{
	public GrassGreen()
	{
		systemName = "grassGreen";
		properName = "Green Grass";
		minimapColor = new Color(0x018901FF);
		layer = MapLayer.TERRAIN;
	}
}
