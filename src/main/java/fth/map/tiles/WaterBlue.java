/*
 * Tile definition for blue water on the major topography layer, flagged BLOCKED like bushes and
 * gray rocks.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.TileProperty;

public class WaterBlue extends TileParent
{
	public WaterBlue()
	{
		systemName = "waterBlue";
		properName = "Blue Water";
		layer = MapLayer.MAJOR_TOPOGRAPHY;
		minimapColor = new Color(0x147CA8FF);
		
		properties.add(TileProperty.BLOCKED);
	}
}
