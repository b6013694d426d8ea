/*
 * Tile definition for a gray rock on the major topography layer, flagged BLOCKED like the bush and
 * water.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.TileProperty;

public class RockGray extends TileParent
{
	public RockGray()
	{
		systemName = "rockGray";
		properName = "Gray Rock";
		minimapColor = new Color(0xB3B3B3FF);
		layer = MapLayer.MAJOR_TOPOGRAPHY;
		
		properties.add(TileProperty.BLOCKED);
	}
}
