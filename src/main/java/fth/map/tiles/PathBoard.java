/*
 * Tile definition for a board path on the minor topography layer, without the BLOCKED property.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class PathBoard extends TileParent
{
	public PathBoard()
	{
		systemName = "pathBoard";
		properName = "Board Path";
		minimapColor = new Color(0x5E3B00FF);
		layer = MapLayer.MINOR_TOPOGRAPHY;
	}
}
