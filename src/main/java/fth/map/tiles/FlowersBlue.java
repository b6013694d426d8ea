/*
 * Tile definition for blue flowers on the minor topography layer, carrying no properties such as
 * BLOCKED.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class FlowersBlue extends TileParent
{
	public FlowersBlue()
	{
		systemName = "flowersBlue";
		properName = "Blue Flowers";
		minimapColor = new Color(0x0202E9FF);
		layer = MapLayer.MINOR_TOPOGRAPHY;
	}
}
