/*
 * Tile definition for brown dirt on the terrain layer, with no properties added.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class DirtBrown extends TileParent
{
	public DirtBrown()
	{
		systemName = "dirtBrown";
		properName = "Brown Dirt";
		minimapColor = new Color(0x874708FF);
		layer = MapLayer.TERRAIN;
	}
}
