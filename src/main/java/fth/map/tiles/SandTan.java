/*
 * Tile definition for tan sand on the terrain layer, with no properties added.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;

public class SandTan extends TileParent
{
	public SandTan()
	{
		systemName = "sandTan";
		properName = "Tan Sand";
		minimapColor = new Color(0xADA76DFF);
		layer = MapLayer.TERRAIN;
	}
}
