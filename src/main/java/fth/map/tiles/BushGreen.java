/*
 * Tile definition for a green bush on the major topography layer, flagged BLOCKED so
 * hasTileProperty reports it.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.TileProperty;

public class BushGreen extends TileParent
{
	public BushGreen()
	{
		systemName = "bushGreen";
		properName = "Green Bush";
		minimapColor = new Color(0x02CC02FF);
		layer = MapLayer.MAJOR_TOPOGRAPHY;
		
		properties.add(TileProperty.BLOCKED);
	}
}
