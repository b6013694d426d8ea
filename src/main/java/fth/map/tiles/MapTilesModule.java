/*
 * Loads the images for every tile type when the module's state is initialized, giving each Tileset
 * constant a numeric ID in declaration order from 1. It keeps maps from ID and from Tileset to the
 * tile's definition, and from ID to its texture regions plus optional shadow and collision
 * regions. All lookups below depend on initializeState having run, since the maps start empty.
 */
package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.statemachine.ModuleParent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MapTilesModule extends ModuleParent
{
	public enum MapLayer { BASE, TERRAIN, TOP_TERRAIN, MINOR_TOPOGRAPHY, MAJOR_TOPOGRAPHY, MAJOR_TOPOGRAPHY_SPECIAL }
	public enum TileProperty { BLOCKED }
	
	/* Add new tiles to this enum list.
	 * */
	public enum Tileset
	{
		/**
		 * Each constant holds one definition instance, built when the enum loads; initializeState
		 * walks values() in this order, so on first initialization BUSH_GREEN gets ID 1 and
		 * WATER_BLUE gets 10.
		 */
		BUSH_GREEN(new BushGreen()),
		CRYSTALS_BLUE(new CrystalsBlue()),
		DIRT_BROWN(new DirtBrown()),
		FLOWERS_BLUE(new FlowersBlue()),
		GRASS_GREEN(new GrassGreen()),
		PATH_BOARD(new PathBoard()),
		ROCK_BASE_BROWN(new RockBaseBrown()),
		ROCK_GRAY(new RockGray()),
		SAND_TAN(new SandTan()),
		WATER_BLUE(new WaterBlue());
		
		private TileParent tilesetTemplate;
		public TileParent getTilesetTemplate() { return tilesetTemplate; }
		Tileset(TileParent tilesetTemplate) { this.tilesetTemplate = tilesetTemplate; }
	}
	
	private HashMap<Tileset, Integer> tileIDByTilesetName = new HashMap<Tileset, Integer>();
	
	/**
	 * Every loaded ID has an entry here, holding its regions in row-major sheet order.
	 */
	private HashMap<Integer, ArrayList<TextureRegion>> tiles = new HashMap<Integer, ArrayList<TextureRegion>>();
	public HashMap<Integer, ArrayList<TextureRegion>> getTiles() { return tiles; }
	
	/**
	 * Only IDs whose shadow image file exists get an entry, so lookups for others return null.
	 */
	private HashMap<Integer, ArrayList<TextureRegion>> shadowTiles = new HashMap<Integer, ArrayList<TextureRegion>>();
	public HashMap<Integer, ArrayList<TextureRegion>> getShadowTiles() { return shadowTiles; }
	
	/**
	 * Like shadowTiles, filled only for IDs that have a collision image.
	 */
	private HashMap<Integer, ArrayList<TextureRegion>> collisionTiles = new HashMap<Integer, ArrayList<TextureRegion>>();
	public HashMap<Integer, ArrayList<TextureRegion>> getCollisionTiles() { return collisionTiles; }
	
	private HashMap<Integer, TileParent> tileDataMapByID = new HashMap<Integer, TileParent>();
	private HashMap<Tileset, TileParent> tileDataMapByTilesetName = new HashMap<Tileset, TileParent>();
	
	/**
	 * Handed out and then increased by getNextTileID, so 0 is never an assigned ID.
	 */
	private int nextTileID = 1;
	
	public MapTilesModule()
	{
		this.moduleType = ModuleType.MAP_TILES;
	}
	
	@Override public void initializeState() 
	{ 
		super.initializeState();
		for (Tileset t : Tileset.values()) { loadTileSet(t); }
		initialized = true;
	}
	
	@Override public void uninitializeState() 
	{ 
		super.uninitializeState();
		initialized = false;
	}

	@Override public void update() {}
	
	/**
	 * Registers the definition under a new ID, then cuts the base, and if present the shadow and
	 * collision, images into tile-sized regions.
	 */
	private void loadTileSet(Tileset t)
	{
		TileParent tileSet = t.getTilesetTemplate();
		String systemName = tileSet.getSystemName();
		
		Texture shadowImage;
		Texture collisionImage;
		
		System.out.println("Attempting to load: " + tileSet.getProperName());
		
		int tileID = getNextTileID();
		
		// The definition maps are filled before any image is read.
		tileDataMapByID.put(tileID, tileSet);
		tileDataMapByTilesetName.put(t, tileSet);
		tileIDByTilesetName.put(t, tileID);
		
		// The base image has no existence check, unlike the shadow and collision images below.
		Texture baseImage = new Texture("res/tiles/" + systemName + ".png");
		shadowImage = null;
		File shadowFileCheck = new File("res/tiles/shadow/" + systemName + ".png");
		if (shadowFileCheck.exists())
		{
			shadowImage = new Texture("res/tiles/shadow/" + systemName + ".png");
		}
		collisionImage = null;
		File collisionFileCheck = new File("res/tiles/collision/" + systemName + ".png");
		if (collisionFileCheck.exists())
		{
			collisionImage = new Texture("res/tiles/collision/" + systemName + ".png");
		}
		
		// MapModule.TILE_SIZE is used for both cell width and height.
		SpriteSheet spriteSheet = new SpriteSheet(baseImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		SpriteSheet shadowSpriteSheet = null;
		if (shadowImage != null)
		{
			shadowSpriteSheet = new SpriteSheet(shadowImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		}
		SpriteSheet collisionSpriteSheet = null;
		if (collisionImage != null)
		{
			collisionSpriteSheet = new SpriteSheet(collisionImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		}
		
		// Lists are created before the loop so the add calls below always find an entry for this
		// ID.
		tiles.put(tileID, new ArrayList<TextureRegion>());
		if (shadowSpriteSheet != null) { shadowTiles.put(tileID, new ArrayList<TextureRegion>()); }
		if (collisionSpriteSheet != null) { collisionTiles.put(tileID, new ArrayList<TextureRegion>()); }
		
		// Row by row, so a region's index is y times the horizontal count plus x; in a sheet four
		// cells wide, cell (1, 2) lands at index 9. Shadow and collision sheets are read at the
		// base sheet's positions, so they need at least its grid size.
		for (int y = 0; y < spriteSheet.getVerticalCount(); y++)
		{
			for (int x = 0; x < spriteSheet.getHorizontalCount(); x++)
			{
				// Regions are flipped vertically before they are stored, for base, shadow and
				// collision alike.
				spriteSheet.getSprite(x, y).flip(false, true);
				tiles.get(tileID).add(spriteSheet.getSprite(x, y));
				if (shadowSpriteSheet != null) 
				{ 
					shadowSpriteSheet.getSprite(x, y).flip(false, true);
					shadowTiles.get(tileID).add(shadowSpriteSheet.getSprite(x, y)); 
				}
				if (collisionSpriteSheet != null) 
				{ 
					collisionSpriteSheet.getSprite(x, y).flip(false, true);
					collisionTiles.get(tileID).add(collisionSpriteSheet.getSprite(x, y)); 
				}
			}
		}
	}
	
	private int getNextTileID() { return nextTileID++; }
	
	/**
	 * Returns null for an ID that was never loaded.
	 */
	public ArrayList<TextureRegion> getTiles(int tileID) { return tiles.get(tileID); }
	public ArrayList<TextureRegion> getShadowTiles(int tileID) { return shadowTiles.get(tileID); }
	
	/**
	 * Returns Integer, so a Tileset not yet loaded yields null.
	 */
	public Integer getTileID(Tileset tileName) { return tileIDByTilesetName.get(tileName); }
	/**
	 * The ID must be one that was loaded, since the definition is dereferenced directly.
	 */
	public MapLayer getTileLayer(int tileID) { return tileDataMapByID.get(tileID).getLayer(); }
	public MapLayer getTileLayer(Tileset systemName) { return tileDataMapByTilesetName.get(systemName).getLayer(); }
	
	public Color getTileMinimapColor(int tileID) { return tileDataMapByID.get(tileID).getMinimapColor(); }
	public Color getTileMinimapColor(Tileset systemName) { return tileDataMapByTilesetName.get(systemName).getMinimapColor(); }
	
	/**
	 * True only when the definition lists the property; of the tiles in Tileset, BushGreen,
	 * RockGray and WaterBlue carry BLOCKED.
	 */
	public boolean hasTileProperty(int tileID, TileProperty property) { return tileDataMapByID.get(tileID).getProperties().contains(property); }
}
