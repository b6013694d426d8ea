/*
 * Base data for a tile type: the name that locates its image files, a display name, minimap color,
 * map layer and property list, set by subclass constructors.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.TileProperty;

import java.util.ArrayList;

public class TileParent
{
	protected String systemName;
	protected String properName;
	protected Color minimapColor;
	protected MapLayer layer;
	
	public String getSystemName() { return systemName; }
	public String getProperName() { return properName; }
	public Color getMinimapColor() { return minimapColor; }
	public MapLayer getLayer() { return layer; }
	
	/**
	 * Empty unless a subclass adds entries; hasTileProperty checks membership here.
	 */
	protected ArrayList<TileProperty> properties = new ArrayList<TileProperty>();
	public ArrayList<TileProperty> getProperties() { return properties; }
}
