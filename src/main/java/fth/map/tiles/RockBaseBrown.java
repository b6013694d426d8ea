/*
 * Tile definition for a brown rock base, the only tile in Tileset placed on the BASE layer.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class RockBaseBrown extends TileParent
{
	public RockBaseBrown()
	{
		systemName = "rockBaseBrown";
		properName = "Brown Rock Base";
		minimapColor = new Color(0x725C49FF);
		layer = MapLayer.BASE;
	}
}
