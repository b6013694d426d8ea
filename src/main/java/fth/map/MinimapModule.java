package fth.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.Utilities;
import fth.system.View;

/**
 * Redraws a minimap of the active room and its neighbours into a framebuffer, one pixel per tile.
 */
public class MinimapModule extends ModuleParent {
	
	private FrameBuffer fbo;
	private Sprite minimap;
	
	public MinimapModule() {
		this.moduleType = ModuleType.MINIMAP;
	}
	
	public void initializeState() {
		super.initializeState();
		
		//this creates the frame buffer object, releasing one from an earlier initialization
		if(fbo != null) {
			fbo.dispose();
		}
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, MapModule.ROOM_WIDTH*3+6, MapModule.ROOM_HEIGHT*3+6, false);
		
		minimap = new Sprite(fbo.getColorBufferTexture());
		
		initialized = true;
	}
	
	public void uninitializeState() {
		super.uninitializeState();
		initialized = false;
	}
	
	public void update() {
		//this resets the frame buffer object
		fbo.dispose();
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, MapModule.ROOM_WIDTH*3+6, MapModule.ROOM_HEIGHT*3+6, false);
		fbo.begin();
		
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

		ShapeRenderer shapeRenderer = Render.getShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.DARK_GRAY);
		
		//background box using dark gray
		shapeRenderer.rect(0, 0, MapModule.ROOM_WIDTH*3+6, MapModule.ROOM_HEIGHT*3+6);
		
		int[][][] mapArray = map.getMap();
		
		//future optimization; have it loop above and below hero's tile
		Mob hero = mob.getHero();
		
		//simply finds the hero's screen position, then shifts it over a couple tiles to prepare for drawing
		int heroScreenX = ((map.getActiveScreenX()-1)*MapModule.ROOM_WIDTH)-3;
		// For example, activeScreenX 2 gives (2-1)*16-3 = 13. Local columns then run from -3 to
		// 53, and only 0 to 53 land inside the buffer.
		int heroScreenY = ((map.getActiveScreenY()-1)*MapModule.ROOM_HEIGHT)-3;
		for(int x = heroScreenX-3; x < ((MapModule.ROOM_WIDTH*3)+heroScreenX+6); x++){
			for(int y = heroScreenY-3; y < ((MapModule.ROOM_HEIGHT*3)+heroScreenY+6); y++){
				//check if current tile is in bounds
				if(!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, x, y)){
					
					//gets top possible tile, which can be drawn
					for(int l = mapArray[x][y].length-1; l >= 0; l--){
						if(mapArray[x][y][l] > 0){
							shapeRenderer.setColor(mapTiles.getTileMinimapColor(mapArray[x][y][l]));
							shapeRenderer.rect(x-heroScreenX, y-heroScreenY, 1, 1);
							// Searches from the top layer down, so only the highest non-empty tile
							// is drawn.
							break;
						}
					}
					
					if(hero.getTileX() == x && hero.getTileY() == y){
						shapeRenderer.setColor(Color.GREEN);
						shapeRenderer.rect(x-heroScreenX, y-heroScreenY, 1, 1);
					}
				}
			}
		}
		
		shapeRenderer.end();
		
		minimap = new Sprite(fbo.getColorBufferTexture());
		// The framebuffer's texture is stored upside down relative to sprite drawing, so it is
		// flipped vertically. Nearest filtering keeps each tile pixel sharp when scaled.
		minimap.flip(false, true);
		minimap.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		fbo.end();
	}
	
	public void render() {
		
		float drawX = View.getScaledWidth()/2+104;
		float drawY = View.getScaledHeight()/2+49;
		
		SpriteBatch spriteBatch = Render.getBatch();
		//this is used to allow the camera to offset itself for any map drawing
		spriteBatch.getProjectionMatrix().set(View.getCameraMatrix());
		spriteBatch.begin();
		
		// The position is set on every render because update replaces the Sprite each frame.
		minimap.setX(drawX); minimap.setY(drawY);
		minimap.draw(spriteBatch);
		spriteBatch.end();
	}
}
