/*
 * Tile definition for blue crystals on the minor topography layer, with no properties, so nothing
 * is BLOCKED.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class CrystalsBlue extends TileParent
{
	public CrystalsBlue()
	{
		systemName = "crystalsBlue";
		properName = "Blue Crystals";
		minimapColor = new Color(0x16BABAFF);
		layer = MapLayer.MINOR_TOPOGRAPHY;
	}
}
