/*
 * Builds a per-pixel collision grid for the current map and answers point queries against it. On
 * initialization, each collision tile image is read pixel by pixel into a color array that keeps
 * only fully opaque pixels. Then every map cell on every layer stamps its tile variant into a grid
 * TILE_SIZE times the map size, turning each color that exactly matches a CollisionType into that
 * type. getCollisionType and getParticleCollisionHeight read that grid afterward, so
 * initializeState must have run first.
 */
package fth;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fth.map.MapModule;
import fth.statemachine.ModuleParent;
import fth.system.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class CollisionModule extends ModuleParent {
	/**
	 * A type is recognised only when a tile pixel's color equals its color exactly, so a pixel
	 * that differs from all twelve colors by any amount produces no collision.
	 */
	public enum CollisionType {
		
		NORTH_HIGH(new Color(0xFA0000FF)), SOUTH_HIGH(new Color(0x00FA00FF)),
		EAST_HIGH(new Color(0xFAFA00FF)), WEST_HIGH(new Color(0x0000FAFF)),
		NORTH_MEDIUM(new Color(0x960000FF)), SOUTH_MEDIUM(new Color(0x009600FF)),
		EAST_MEDIUM(new Color(0x969600FF)), WEST_MEDIUM(new Color(0x000096FF)),
		NORTH_LOW(new Color(0x320000FF)), SOUTH_LOW(new Color(0x003200FF)),
		EAST_LOW(new Color(0x323200FF)), WEST_LOW(new Color(0x000032FF));
		
		private Color color;
		public Color getColor() { return this.color;}
		CollisionType(Color color) {
			this.color = color;
		}
	}
	
	public enum CollisionHeight {
		LOW, MEDIUM, HIGH
	}
	
	/**
	 * Collision type for each pixel of the map.
	 */
	private CollisionType[][] collisionMap;
	/**
	 * Keyed by tile id; each list holds one TILE_SIZE square color array per tile variant, in the
	 * order the tile source lists them, and a map cell's seed value picks the index.
	 */
	private HashMap<Integer, ArrayList<Color[][]>> collisionColorTiles;
	
	public CollisionModule() {
		super();
		
		moduleType = ModuleType.COLLISION;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		
		// The color tiles must exist before the grid is built, because buildAreaCollisionData
		// looks tiles up in them.
		generateCollisionColorTiles();
		buildAreaCollisionData();
		initialized = true;
	}
	
	@Override
	public void uninitializeState() {
		super.uninitializeState();
		
		initialized = false;
	}
	
	@Override
	public void update() {
		
	}
	
	@Override
	public void render() {
		
	}
	
	/**
	 * Converts collision tiles into per-pixel color arrays,
	 * keeping only fully opaque pixels
	 */
	private void generateCollisionColorTiles() {
		
		HashMap<Integer, ArrayList<TextureRegion>> collisionTiles = mapTiles.getCollisionTiles();
		collisionColorTiles = new HashMap<Integer, ArrayList<Color[][]>>();
		
		for (Integer i : collisionTiles.keySet()) {
			collisionColorTiles.put(i, new ArrayList<Color[][]>());
			ArrayList<TextureRegion> thisArray = collisionTiles.get(i);
			for (TextureRegion texRegion : thisArray) {
				Sprite thisTile = new Sprite(texRegion);
				thisTile.flip(false, true);
				TextureData thisTileData = thisTile.getTexture().getTextureData();

				if(!thisTileData.isPrepared()) {
					thisTileData.prepare();
				}
				
				// The whole texture's pixmap is consumed here, the region offsets below pick this
				// tile's pixels out of it, and it is released again once the copy is done.
				Pixmap pixmap = thisTileData.consumePixmap();
				Color[][] colorArrayOut = new Color[MapModule.TILE_SIZE][MapModule.TILE_SIZE];

				for (int x = 0; x < thisTile.getRegionWidth(); x++) {
					for (int y = 0; y < thisTile.getRegionHeight(); y++) {
						Color pixMapColor = new Color(pixmap.getPixel(thisTile.getRegionX() + x, thisTile.getRegionY() + y));
						// Only pixels with full alpha are kept; all others stay null and never set
						// a collision.
						if (pixMapColor.a == 1) {
							colorArrayOut[x][y] = pixMapColor;
						}
					}
				}
				collisionColorTiles.get(i).add(colorArrayOut);
				thisTileData.disposePixmap();
			}
		}
	}
	
	private void buildAreaCollisionData() {
		int[][][] mapArray = map.getMap();
		
		// create collision map based on map width and height
		collisionMap = new CollisionType[mapArray.length * MapModule.TILE_SIZE][mapArray[0].length * MapModule.TILE_SIZE];
		
		// tile seed array - used for varagated tilesets
		int[][][] tileSeedArray = map.getTileSeedArray();
		
		// Paint map collision data
		for (int x = 0; x < procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH; x++) {
			for (int y = 0; y < procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT; y++) {
				// Layers are visited in order, so a later layer's matching pixel replaces an
				// earlier type, while its null or unmatched pixels leave the earlier type in
				// place.
				for (int l = 0; l < mapArray[x][y].length; l++) {
					// Tile id 0 is treated as empty, and ids that have no collision tile image are
					// skipped.
					if (mapArray[x][y][l] != 0 && collisionColorTiles.get(mapArray[x][y][l]) != null) {
					Color[][] thisTileColor = collisionColorTiles.get(mapArray[x][y][l]).get(tileSeedArray[x][y][l]);
					
					for (int x2 = 0; x2 < thisTileColor.length; x2++) {
						for (int y2 = 0; y2 < thisTileColor[x2].length; y2++) {
							// Pixel (x2, y2) of cell (x, y) lands at (x * TILE_SIZE + x2, y *
							// TILE_SIZE + y2); with a tile size of 16, pixel (5, 7) of cell (2, 3)
							// lands at (37, 55).
							if (!Utilities.isOutOfBounds(collisionMap.length, collisionMap[0].length, (x * MapModule.TILE_SIZE) + x2, (y * MapModule.TILE_SIZE) + y2)) {
								for (CollisionType t : CollisionType.values()) {
									if (thisTileColor[x2][y2] != null && thisTileColor[x2][y2].equals(t.getColor())) {
										collisionMap[(x * MapModule.TILE_SIZE) + x2][(y * MapModule.TILE_SIZE) + y2]= t;
										break;
									}
								}
							}
						}
					}
					
					}
				}
			}
		}
	}
	
	/**
	 * Checks collision type against particle data given
	 * @param particleX X value of particle in world coordinates
	 * @param particleY Y value of particle in world coordinates
	 * @return the height of the collision for particle given
	 */
	public CollisionHeight getParticleCollisionHeight(int particleX, int particleY) {
		// The grid is indexed directly by the given coordinates with no offset. Null comes back
		// outside the grid and on pixels with no collision; otherwise the four directions of each
		// level collapse to one height.
		CollisionHeight height = null;
		
		if(Utilities.isOutOfBounds(collisionMap.length, collisionMap[0].length, particleX, particleY) || collisionMap[particleX][particleY] == null) {
			height = null;
		} else if (collisionMap[particleX][particleY] == CollisionType.NORTH_HIGH ||
				collisionMap[particleX][particleY] == CollisionType.SOUTH_HIGH ||
				collisionMap[particleX][particleY] == CollisionType.EAST_HIGH ||
				collisionMap[particleX][particleY] == CollisionType.WEST_HIGH) {
			height = CollisionHeight.HIGH;
		} else if (collisionMap[particleX][particleY] == CollisionType.NORTH_MEDIUM ||
				collisionMap[particleX][particleY] == CollisionType.SOUTH_MEDIUM ||
				collisionMap[particleX][particleY] == CollisionType.EAST_MEDIUM ||
				collisionMap[particleX][particleY] == CollisionType.WEST_MEDIUM) {
			height = CollisionHeight.MEDIUM;
		} else if (collisionMap[particleX][particleY] == CollisionType.NORTH_LOW ||
				collisionMap[particleX][particleY] == CollisionType.SOUTH_LOW ||
				collisionMap[particleX][particleY] == CollisionType.EAST_LOW ||
				collisionMap[particleX][particleY] == CollisionType.WEST_LOW) {
			height = CollisionHeight.LOW;
		}
		
		return height;
	}
	
	/**
	 * Returns the collision type for particle given
	 * @param particleX X value of particle in world coordinates
	 * @param particleY Y value of particle in world coordinates
	 * @return the collision type for particle given
	 */
	public CollisionType getCollisionType(int particleX, int particleY) {
		// Null is returned outside the grid or where no tile pixel matched a collision color.
		CollisionType value = null;
		
		if(Utilities.isOutOfBounds(collisionMap.length, collisionMap[0].length, particleX, particleY) || collisionMap[particleX][particleY] == null) {
			value = null;
		} else {
			value = collisionMap[particleX][particleY];
		}
		
		return value;
	}
}
