package fth.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import fth.map.procgen.templates.Default;
import fth.map.tiles.MapTilesModule;
import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.Utilities;
import fth.system.View;

/**
 * Holds the tile layers, variant seeds and collision grid for the generated map, and moves the map
 * by scrolling between rooms and by screen shake.
 */
public class MapModule extends ModuleParent{
	//width of each room in tiles
	public static final int ROOM_WIDTH = 16;
	//height of each room in tiles
	public static final int ROOM_HEIGHT = 11;
	//size of a single tile in pixels
	public static final int TILE_SIZE = 16;

	//Map array consisting of tile IDs. The innermost index is the layer.
	private int[][][] mapArray;
	
	//this is the array containing the Seed used for determing which tile variant is drawn
	private int[][][] tileSeedArray;
	
	//block map used for collision
	private byte[][] blockMap;
	
	/**
	 * Returns the live array, so changes made by a caller also change what this module renders.
	 * After changing tiles, call updateBlockMap so collision matches.
	 */
	public int[][][] getMap(){
		return mapArray;
	}
	
	public int[][][] getTileSeedArray(){
		return tileSeedArray;
	}
	
	public byte[][] getBlockMap(){
		return blockMap;
	}
	
	//not the render location, because it does not include any render offsets
	private float mapX;
	
	public float getMapX() {
        return mapX;
    }
	
	//mapShakeX supplies an offset for any active screen shaking.
	private float mapShakeX;
	
	//for scrolling maps, this pinpoints the upper left origin for the render
	public float getMapRenderX(){
		return View.getMapRenderWindowX()+mapX+mapShakeX;
	}
	
	private float mapY;
	
	public float getMapY(){
		return mapY;
	}
	
	//mapShakeY supplies an offset for any active screen shaking.
	private float mapShakeY;
	
	//for scrolling maps, this pinpoints the upper left origin for the render
	public float getMapRenderY(){
		return View.getMapRenderWindowY()+mapY+mapShakeY;
	}
	
	private int activeScreenX;
	public int getActiveScreenX(){
		return activeScreenX;
	}
	
	private int activeScreenY;
	public int getActiveScreenY(){
		return activeScreenY;
	}
	
	private boolean mapMoving = false;
	
	public boolean isMapMoving(){
		return mapMoving;
	}
	
	public void setActiveScreen(int x, int y){
		activeScreenX = x;
		activeScreenY = y;
	}
	
	public MapModule(){
		this.moduleType = ModuleType.MAP;
	}
	
	public void initializeState() {
		super.initializeState();
		
		// The block map is built from these results, so it must be rebuilt whenever mapArray is
		// replaced.
		mapArray = procGen.getMapResults();
		tileSeedArray = procGen.getTileSeedResults();
		
		//set up block map for collision purposes
		updateBlockMap(mapArray);
		
		initialized = true;
	}
	
	public void uninitializeState() {
		super.uninitializeState();
		initialized = false;
	}
	
	public void update() {
		
		//scrolling when heroes enter new rooms
		int setScreenCoordsX = activeScreenX*TILE_SIZE*MapModule.ROOM_WIDTH;
		// The target is in pixels (tiles times TILE_SIZE). For example, activeScreenX 2 gives
		// 2*16*16 = 512, so mapX eases toward -512.
		int setScreenCoordsY = activeScreenY*TILE_SIZE*MapModule.ROOM_HEIGHT;
		mapMoving = false;
		if(-setScreenCoordsX < mapX){
			// Each step covers a fraction of the remaining distance (1/15 horizontally, 1/20
			// vertically), plus 0.25. The 0.25 keeps the map moving when the fraction becomes
			// tiny, so it always comes within the 0.5 snap distance.
			mapX-=(Math.abs(-setScreenCoordsX-mapX)/15f)+0.25f;
			mapMoving = true;
		}
		if(-setScreenCoordsX > mapX){
			mapX+=(Math.abs(-setScreenCoordsX-mapX)/15f)+0.25f;
			mapMoving = true;
		}
		if(-setScreenCoordsY < mapY){
			mapY-=(Math.abs(-setScreenCoordsY-mapY)/20f)+0.25f;
			mapMoving = true;
		}
		if(-setScreenCoordsY > mapY){
			mapY+=(Math.abs(-setScreenCoordsY-mapY)/20f)+0.25f;
			mapMoving = true;
		}
		
		// Snaps the last half pixel so the comparisons above stop firing and mapMoving settles to
		// false.
		if(Math.abs(-setScreenCoordsX - mapX) < 0.5){
			mapX = -setScreenCoordsX;
		}
		if(Math.abs(-setScreenCoordsY - mapY) < 0.5){
			mapY = -setScreenCoordsY;
		}
		
		//part of screen shaking
		screenShake();
		
		//regenerates the map when you hit enter. This is used for debugging and testing
		if(Gdx.input.isKeyJustPressed(Keys.ENTER)){
			procGen.generateNewMap(new Default());
			mapArray = procGen.getMapResults();
			tileSeedArray = procGen.getTileSeedResults();
			// The map was replaced, so collision must be rebuilt, or blocked cells from the old
			// map would remain.
			updateBlockMap(mapArray);
		}
	}
	
	public void render() {
		//Draws each tile on the map if it is not an empty tile
		SpriteBatch spriteBatch = Render.getBatch();
		
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(View.getMapRenderAreaStartX(), View.getMapRenderAreaStartY(), View.getMapRenderAreaEndX() - View.getMapRenderAreaStartX(), View.getMapRenderAreaEndY() - View.getMapRenderAreaStartY());
		ScissorStack.calculateScissors(View.getCamera(), spriteBatch.getTransformMatrix(), clipBounds, scissors);
		// Tiles are drawn and the scissors popped only when the push succeeded, which keeps pushes
		// and pops paired.
		if (ScissorStack.pushScissors(scissors)) {
			
			//this is used to allow the camera to offset itself for any map drawing
			spriteBatch.getProjectionMatrix().set(View.getCameraMatrix());
			spriteBatch.begin();
			
			for(int x = 0; x < mapArray.length; x++) {
				for(int y = 0; y < mapArray[x].length; y++) {
					for(int l = 0; l < mapArray[x][y].length; l++) {
						// Tile ID 0 is empty on every layer and is never looked up in mapTiles.
						if(mapArray[x][y][l] != 0) {
							
							float renderX = getMapRenderX()+(x*TILE_SIZE);
							float renderY = getMapRenderY()+(y*TILE_SIZE);
							
							if(!outOfBoundsOfMapWindow((int)renderX, (int)renderY)){
								// The seed chooses the variant within the tile's set, so
								// tileSeedArray must have the same shape as mapArray. Casting to
								// int keeps tiles on whole pixels.
								spriteBatch.draw(mapTiles.getTiles(mapArray[x][y][l]).get(tileSeedArray[x][y][l]), (int) renderX, (int) renderY);
							}
						
						}
					}
				}
			}
			
			spriteBatch.end();
		ScissorStack.popScissors();
		}
	}
	
	/**
	 * Draws the whole map from the origin with the given camera, with no scroll, shake, culling or
	 * scissors.
	 */
	public void renderMapWriter(OrthographicCamera camera){
		//Draws each tile on the map if it is not an empty tile
		SpriteBatch spriteBatch = Render.getBatch();
		spriteBatch.getProjectionMatrix().set(camera.combined);
		spriteBatch.begin();
		
		for(int x = 0; x < mapArray.length; x++) {
			for(int y = 0; y < mapArray[x].length; y++) {
				for(int l = 0; l < mapArray[x][y].length; l++) {
					if(mapArray[x][y][l] != 0) {
						
						float renderX = (x*TILE_SIZE);
						float renderY = (y*TILE_SIZE);
						
						spriteBatch.draw(mapTiles.getTiles(mapArray[x][y][l]).get(tileSeedArray[x][y][l]), renderX, renderY);
					
					}
				}
			}
		}
		spriteBatch.end();
	}

	@Override
	public void getSaveData() {
		
	}

	@Override
	public void loadSaveData() {
		
	}
	
	/**
	 * Sizes every column from mapArray[0], so the map must be rectangular and not empty. A new
	 * array is made on each call, so cells never stay blocked from an earlier map.
	 */
	public void updateBlockMap(int[][][] mapArray) {
		//block map for collision purposes
		blockMap = new byte[mapArray.length][mapArray[0].length];
		
		//this makes the block map
		for(int x = 0; x < mapArray.length; x++) {
			for(int y = 0; y < mapArray[x].length; y++) {
				for(int l = 0; l < mapArray[x][y].length; l++) {
					// A cell is blocked if any of its layers holds a BLOCKED tile.
					if(mapArray[x][y][l] != 0 && mapTiles.hasTileProperty(mapArray[x][y][l], MapTilesModule.TileProperty.BLOCKED)) {
						//make blocked
						blockMap[x][y] = 1;
					}
				}
			}
		}
	}
	
	public boolean isOutOfBoundsOfUsableMap(int lightX, int lightY){
		//check if the tile is out of bounds
		if(lightX < 0 || lightY < 0 || lightX > procGen.getProcTemplate().getScreenWidth()*ROOM_WIDTH-1 || lightY > procGen.getProcTemplate().getScreenHeight()*ROOM_HEIGHT-1) {
			return true;
		}
		return false;
	}
	
	public boolean outOfBoundsOfMapWindow(int x, int y){
		//one room in pixels
		final int windowWidth = 256;
		final int windowHeight = 176;
		final int buffer = 16;
		//left
		if(x < View.getMapRenderWindowX()-buffer){
			return true;
		}
		else if(y < View.getMapRenderWindowY()-buffer){
			return true;
		}
		else if(x > View.getMapRenderWindowX()+windowWidth+buffer){
			return true;
		}
		else if(y > View.getMapRenderWindowY()+windowHeight+buffer){
			return true;
		}
		return false;
	}
	
	public boolean isTileBlocked(int tileX, int tileY){
		// There is no bounds check, so coordinates outside the block map throw.
		if(blockMap[tileX][tileY] > 0){
			return true;
		}
		return false;
	}
	
	//used for screen shaking
	private boolean screenShaking, screenShakeFlip;
	private int screenShakeDirection;
	private float screenShakeAmount;
	
	public void screenShake(){
		if(screenShaking){
			// The amount gets fresh jitter on each call, so the out step and the back step rarely
			// cancel. The easing below removes what is left over.
			float amount = screenShakeAmount+(Utilities.randomFloat()-Utilities.randomFloat())*2;
			
			//flip alternates each cycle between shifting the offset out and shifting it back
			if(screenShakeFlip){
				//This picks which direction the screen will shake in.
				screenShakeDirection = Utilities.randomInt(4);
				
				//up
				if(screenShakeDirection == 0){
					mapShakeY-=amount;
				}
				
				//down
				else if(screenShakeDirection == 1){
					mapShakeY+=amount;
				}
				
				//left
				else if(screenShakeDirection == 2){
					mapShakeX-=amount;
				}
				
				//right
				else if(screenShakeDirection == 3){
					mapShakeX+=amount;
				}
			}
			else{
				//up
				if(screenShakeDirection == 0){
					mapShakeY+=amount;
				}
				
				//down
				else if(screenShakeDirection == 1){
					mapShakeY-=amount;
				}
				
				//left
				else if(screenShakeDirection == 2){
					mapShakeX+=amount;
				}
				
				//right
				else if(screenShakeDirection == 3){
					mapShakeX-=amount;
				}
				//decrease the duration and amount of screen shaking
				screenShakeAmount-=0.5f;
			}
			
			//make boolean alternate between true/false
			screenShakeFlip=!screenShakeFlip;
		}
		
		//turn off screen shaking and reset the shake offset
		if(screenShakeAmount <= 0){
			screenShakeAmount = 0;
			screenShaking = false;
			
			//eases the shake offsets back to where they should rest
			//mapShakeX
			if(mapShakeX > 0){
				mapShakeX-=0.5;
			}
			if(mapShakeX < 0){
				mapShakeX+=0.5;
			}
			
			//mapShakeY
			if(mapShakeY > 0){
				mapShakeY-=0.5;
			}
			if(mapShakeY < 0){
				mapShakeY+=0.5;
			}
			
			if(Math.abs(mapShakeX) < 0.5){
				mapShakeX = 0;
			}
			if(Math.abs(mapShakeY) < 0.5){
				mapShakeY = 0;
			}
		}
	}
	
	public void initSreenShake(float amount){
		screenShaking = true;
		// Caps the amount at 10. For example, 8 plus 5 is clamped to 10.
		if(screenShakeAmount < 10){
			screenShakeAmount+=amount;
		}
		if(screenShakeAmount > 10){
			screenShakeAmount = 10;
		}
	}
}
