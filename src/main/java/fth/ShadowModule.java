/*
 * Precomputes a cast-shadow overlay for the map in an off-screen frame buffer and draws it each
 * frame. Initialization reads every shadow tile image into color arrays whose channels are scaled
 * down to height values, then allocates a buffer the size of the map in pixels. It stamps each map
 * cell's tile variant into a per-pixel height grid and renders translucent one-pixel squares into
 * the buffer by stepping up and sideways from each raised pixel. render only draws the finished
 * buffer, clipped to the map render area, so the shadow changes only when initializeState runs
 * again.
 */
package fth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import fth.map.MapModule;
import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.Utilities;
import fth.system.View;

import java.util.ArrayList;
import java.util.HashMap;

public class ShadowModule extends ModuleParent {
	private static final Color SHADOW_COLOR = new Color(0f, 0f, 0f, 0.3f);
	/**
	 * Dividing a channel by 5 turns full intensity 1.0 into 0.2, which the casting pass reads back
	 * as about 51 height steps after multiplying by 255.
	 */
	private static final int SHADOW_DIVISOR = 5;
	
	/**
	 * Keyed by tile id, with one TILE_SIZE square array per variant chosen by the map's seed
	 * value; null entries mark pixels that were not fully opaque.
	 */
	HashMap<Integer, ArrayList<Color[][]>> shadowColorTiles;
	private FrameBuffer shadowBuffer;
	private TextureRegion shadowBufferRegion;
	/**
	 * Height grid with one entry per buffer pixel: red gives the height where a cast shadow
	 * starts, and green plus blue gives the height where it stops.
	 */
	private Color shadowMap[][];
	
	public ShadowModule() {
		super();
		
		moduleType = ModuleType.SHADOW;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		
		generateShadowColorTiles();
		// The buffer must exist before buildAreaShadowData, which sizes the grid from it and
		// renders into it.
		generateShadowBuffer();
		buildAreaShadowData();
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
		// set projection matrix
		Render.getBatch().getProjectionMatrix().set(View.getCameraMatrix());
		
		// Calculate scissors - used to prevent drawing outside of screen area
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(View.getMapRenderAreaStartX(), View.getMapRenderAreaStartY(), View.getMapRenderAreaEndX() - View.getMapRenderAreaStartX(), View.getMapRenderAreaEndY() - View.getMapRenderAreaStartY());
		ScissorStack.calculateScissors(View.getCamera(), Render.getBatch().getTransformMatrix(), clipBounds, scissors);
		// pushScissors returns false when the clipped area is empty; then nothing is drawn and
		// nothing is popped.
		if (ScissorStack.pushScissors(scissors)){
	        Render.getBatch().begin();
			Render.getBatch().draw(shadowBufferRegion, map.getMapRenderX(), map.getMapRenderY());
			Render.getBatch().end();
		
			ScissorStack.popScissors();
		}
	}
	
	private void generateShadowColorTiles() {
		HashMap<Integer, ArrayList<TextureRegion>> shadowTiles = mapTiles.getShadowTiles();
		shadowColorTiles = new HashMap<Integer, ArrayList<Color[][]>>();
		
		for (Integer i : shadowTiles.keySet()) {
			shadowColorTiles.put(i, new ArrayList<Color[][]>());
			ArrayList<TextureRegion> thisArray = shadowTiles.get(i);
			for (TextureRegion texRegion : thisArray) {
				Sprite thisTile = new Sprite(texRegion);
				thisTile.flip(false, true);
				TextureData thisTileData = thisTile.getTexture().getTextureData();
				
				if(!thisTileData.isPrepared()) {
					thisTileData.prepare();
				}
				
				Pixmap pixmap = thisTileData.consumePixmap();
				Color[][] colorArrayOut = new Color[MapModule.TILE_SIZE][MapModule.TILE_SIZE];

				for (int x = 0; x < thisTile.getRegionWidth(); x++) {
					for (int y = 0; y < thisTile.getRegionHeight(); y++) {
						Color pixMapColor = new Color(pixmap.getPixel(thisTile.getRegionX() + x, thisTile.getRegionY() + y));
						if (pixMapColor.a == 1) {
							// Covert darkness rating for side walls into
							// height rating for cast shadow algorithm
							// by applying divisor

							Color colorOut = new Color(pixMapColor.r / SHADOW_DIVISOR, pixMapColor.g / SHADOW_DIVISOR,
									pixMapColor.b / SHADOW_DIVISOR, 1);
							colorArrayOut[x][y] = colorOut;
						}
					}
				}
				shadowColorTiles.get(i).add(colorArrayOut);
				thisTileData.disposePixmap();
			}
		}
	}
	
	private void buildAreaShadowData() {
		// create shadow map based on map width and height
		shadowMap = new Color[shadowBuffer.getWidth()][shadowBuffer.getHeight()];
		
		// Everything drawn until shadowBuffer.end goes into the buffer rather than to the screen.
		shadowBuffer.begin();
		
		// map array - used for quick tile lookup
		int[][][] mapArray = map.getMap();
		
		// tile seed array - used for varagated tilesets
		int[][][] tileSeedArray = map.getTileSeedArray();
		
		// Paint map shadow data
		for (int x = 0; x < procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH; x++) {
			for (int y = 0; y < procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT; y++) {
				// Unlike the collision grid, a later layer also writes its null pixels, so the
				// topmost shadow tile on a cell replaces that cell's whole square of heights.
				for (int l = 0; l < mapArray[x][y].length; l++) {
					if (mapArray[x][y][l] != 0 && shadowColorTiles.get(mapArray[x][y][l]) != null) {
					Color[][] thisTileColor = shadowColorTiles.get(mapArray[x][y][l]).get(tileSeedArray[x][y][l]);
					
					for (int x2 = 0; x2 < thisTileColor.length; x2++) {
						for (int y2 = 0; y2 < thisTileColor[x2].length; y2++) {
							if (!Utilities.isOutOfBounds(shadowMap.length, shadowMap[0].length, (x * MapModule.TILE_SIZE) + x2, (y * MapModule.TILE_SIZE) + y2)) {
								shadowMap[(x * MapModule.TILE_SIZE) + x2][(y * MapModule.TILE_SIZE) + y2] = thisTileColor[x2][y2];
							}
						}
					}
					
					}
				}
			}
		}
		// Clear the shadow buffer before rendering the shadow mask into it.
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		OrthographicCamera camera = new OrthographicCamera();
		// A y-up camera the size of the buffer maps one world unit to one buffer pixel, so each
		// rect below covers exactly one pixel.
		camera.setToOrtho(false, shadowBuffer.getWidth(), shadowBuffer.getHeight());
		camera.position.set(camera.viewportWidth / 2.0f, camera.viewportHeight / 2.0f, 0);
		Render.startShape(camera, ShapeRenderer.ShapeType.Filled);
		Render.getShapeRenderer().setColor(SHADOW_COLOR);
		
		// Paint shadow color for array x,y given array z height itterations
		// to display volumetric type rendering of height data
		// Acts as if height map is viewed from isometric view 
		// and light is not shown around objects that block light
		
		for (int x = 0; x < shadowMap.length; x++) {
			for (int y = 0; y < shadowMap[x].length; y++) {
				if(shadowMap[x][y] != null) {
					// Channels are scaled back to whole steps: a pixel stored with green 0.2 and
					// blue 0 gives a stop of about 51.
					int shadowStop = (int)(shadowMap[x][y].g * 255) + (int)(shadowMap[x][y].b * 255);
					if(shadowStop > 0) {
						int shadowStart = (int)(shadowMap[x][y].r * 255);
						
						// Each step moves one row down in grid y and one column right every third
						// step, so z = 0 to 5 visits offsets (0,0), (0,-1), (0,-2), (1,-3),
						// (1,-4), (1,-5).
						for(int z = 0; z < shadowStop; z++) {
							int cX = x + (z / 3);
							int cY = y - z;
							if(!Utilities.isOutOfBounds(shadowMap.length, shadowMap[0].length, cX, cY) &&
									shadowMap[cX][cY] != null) {
								
								int thisPixelHeight = (int)(shadowMap[cX][cY].g * 255)+ 
										(int)(shadowMap[cX][cY].b * 255);

								// A raised pixel on the path is shaded only when its own height
								// plus z falls in the span from start up to stop; with start 0 and
								// stop 51, a pixel of height 20 is shaded for steps 0 to 30.
								if(shadowStop > z + thisPixelHeight &&
										shadowStart <= z + thisPixelHeight) {
								
								Render.getShapeRenderer().rect(cX, cY, 1, 1);
								}
							} else if(z >= shadowStart) {
								Render.getShapeRenderer().rect(cX, cY, 1, 1);
							}
						}
					}
				}
			}
		}
		Render.endShape();
		
		shadowBuffer.end();
	}
	
	private void generateShadowBuffer() {
		// map array - used for quick tile lookup and size of area
		int[][][] mapArray = map.getMap();
		
		// A buffer from an earlier initialization is released before it is replaced.
		if(shadowBuffer != null) {
			shadowBuffer.dispose();
		}
		// The buffer is TILE_SIZE pixels per map cell in each direction, which matches the size of
		// the shadow grid built from it.
		shadowBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, mapArray.length * MapModule.TILE_SIZE, mapArray[0].length * MapModule.TILE_SIZE, false);
		// Nearest filtering keeps each one-pixel shadow square sharp instead of blending it with
		// its neighbours when scaled.
		shadowBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		shadowBufferRegion = new TextureRegion(shadowBuffer.getColorBufferTexture(), 0, 0, shadowBuffer.getWidth(), shadowBuffer.getHeight());
		// The region is flipped vertically so the frame buffer's contents draw upright through the
		// sprite batch.
		shadowBufferRegion.flip(false, true);
	}
}
