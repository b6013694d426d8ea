/*
 * Gameplay state that owns the dungeon modules. Each frame it updates them in a fixed order, then
 * reads input, then renders them in layer order. Player input is read only while the turn module
 * is idle and the map is not moving, and each accepted move, attack or bomb drop starts a turn.
 * Function keys drive the debug tools: a screenshot taken after the frame is drawn, a full-map
 * capture, and a sheet of random room borders, each written as a PNG file into a screenShots
 * folder.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.TurnModule;
import fth.background.BackgroundModule;
import fth.gui.PlayGUI;
import fth.image.SpriteSheet;
import fth.items.ConsumableModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.Render;
import fth.system.Utilities;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayState extends State {
    /**
     * Rebuilt on each enterState, so every entry into play gets a fresh GUI.
     */
    private PlayGUI gui;
    // F2 is read during update, but the shot is taken once the frame is drawn.
    private boolean screenshotRequested;

    public PlayState(StateController stateController) {
        super(stateController);
        stateType = StateType.PLAY;

        loadedModules.put(ModuleParent.ModuleType.BACKGROUND, new BackgroundModule());
        loadedModules.put(ModuleParent.ModuleType.COLLISION, new CollisionModule());
        loadedModules.put(ModuleParent.ModuleType.CONSUMABLE, new ConsumableModule());
        loadedModules.put(ModuleParent.ModuleType.LIGHTING, new LightingModule());
        loadedModules.put(ModuleParent.ModuleType.MAP, new MapModule());
        loadedModules.put(ModuleParent.ModuleType.MAP_TILES, new MapTilesModule());
        loadedModules.put(ModuleParent.ModuleType.MINIMAP, new MinimapModule());
        loadedModules.put(ModuleParent.ModuleType.MOB, new MobModule());
        loadedModules.put(ModuleParent.ModuleType.TURN, new TurnModule());
        loadedModules.put(ModuleParent.ModuleType.PARTICLE, new ParticleModule());
        loadedModules.put(ModuleParent.ModuleType.PROC_GEN, new ProcGenModule());
        loadedModules.put(ModuleParent.ModuleType.SHADOW, new ShadowModule());
        loadedModules.put(ModuleParent.ModuleType.TIME, new TimeModule());
    }

    @Override
    protected void enterState() {
        super.enterState();
        gui = new PlayGUI();
    }

    @Override
    protected void leaveState() {
        // noop
    }

    @Override
    protected void update() {
        super.update();

        // Update the state of all modules
        turn.update();
        background.update();
        lighting.update();
        map.update();
        minimap.update();
        mob.update();
        shadow.update();
        time.update();
        particle.update();
        consumable.update();

        // Request and handle input
        inputGeneral();
        inputPlay();
    }

    @Override
    protected void render() {
        super.render();

        // Render all modules
        background.render();
        map.render();
        shadow.render();
        minimap.render();
        particle.renderBottom();
        consumable.render();
        mob.render();
        particle.renderTop();
        lighting.render();
        gui.render();
        particle.renderGUI();

        renderDebug();

        // Taken last, so the file holds the finished frame with the debug overlay included. The
        // flag is then cleared so that one F2 press gives one file.
        if( screenshotRequested ) {
            takeScreenshot();
            screenshotRequested = false;
        }
    }

    private void inputGeneral() {
        // Only left shift selects the map capture. With right shift or no shift, F2 falls to the
        // else branch and requests a screenshot.
        if( Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && Gdx.input.isKeyJustPressed(Keys.F2)) {
            mapWriter();
        } else if( Gdx.input.isKeyJustPressed(Keys.F2) ) {
            screenshotRequested = true;
        }

        if( Gdx.input.isKeyJustPressed(Keys.F3) ) {
            toggleDebug();
        }

        //debug
        if( Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && Gdx.input.isKeyJustPressed(Keys.F12)) {
            roomTemplateGenTest();
        }
    }

    private void inputPlay() {

        Mob hero = mob.getHero();

        // Ignore input while a turn is running or the map is moving
        if( turn.getTurnState() != TurnModule.TurnState.IDLE || map.isMapMoving() )  {
            return;
        }

        // Either shift key selects the facing branch; without shift, the arrow keys or WASD act.
        if ( !Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && !Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT) ) {
            // Move the mob if possible, else attack
            if ( (  Gdx.input.isKeyPressed(Keys.UP) || Gdx.input.isKeyPressed(Keys.W) ) ) {
                if( hero.requestMoveMob( Mob.MobCommandDirection.NORTH ) ) {
                    turn.startTurn();
                } else if ( hero.requestAttackMob( Mob.MobCommandDirection.NORTH ) ) {
                    turn.startTurn();
                }
            }
            if ( (  Gdx.input.isKeyPressed(Keys.DOWN) || Gdx.input.isKeyPressed(Keys.S) ) ) {
                if( hero.requestMoveMob( Mob.MobCommandDirection.SOUTH ) ) {
                    turn.startTurn();
                } else if ( hero.requestAttackMob( Mob.MobCommandDirection.SOUTH ) ) {
                    turn.startTurn();
                }
            }
            if ( (  Gdx.input.isKeyPressed(Keys.LEFT) || Gdx.input.isKeyPressed(Keys.A) ) ) {
                if( hero.requestMoveMob( Mob.MobCommandDirection.WEST ) ) {
                    turn.startTurn();
                } else if ( hero.requestAttackMob( Mob.MobCommandDirection.WEST ) ) {
                    turn.startTurn();
                }
            }
            if ( (  Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.D) ) ) {
                if( hero.requestMoveMob( Mob.MobCommandDirection.EAST ) ) {
                    turn.startTurn();
                } else if ( hero.requestAttackMob( Mob.MobCommandDirection.EAST ) ) {
                    turn.startTurn();
                }
            }
        } else {
            // With shift held, only change the facing direction
            if ( ( Gdx.input.isKeyJustPressed(Keys.UP) || Gdx.input.isKeyJustPressed(Keys.W) )
                    && hero.getMobCommandDirection() != Mob.MobCommandDirection.NORTH ) {
                // Reached only on a fresh press while facing another way, and changing direction
                // starts no turn.
                hero.setMobCommandDirection(Mob.MobCommandDirection.NORTH);
            }
            if ( ( Gdx.input.isKeyJustPressed(Keys.DOWN) || Gdx.input.isKeyJustPressed(Keys.S) )
                    && hero.getMobCommandDirection() != Mob.MobCommandDirection.SOUTH ) {
                hero.setMobCommandDirection(Mob.MobCommandDirection.SOUTH);
            }
            if ( ( Gdx.input.isKeyJustPressed(Keys.LEFT) || Gdx.input.isKeyJustPressed(Keys.A) )
                    && hero.getMobCommandDirection() != Mob.MobCommandDirection.WEST ) {
                hero.setMobCommandDirection(Mob.MobCommandDirection.WEST);
            }
            if ( ( Gdx.input.isKeyJustPressed(Keys.RIGHT) || Gdx.input.isKeyJustPressed(Keys.D) )
                    && hero.getMobCommandDirection() != Mob.MobCommandDirection.EAST ) {
                hero.setMobCommandDirection(Mob.MobCommandDirection.EAST);
            }
        }

        // Drop a bomb
        if (Gdx.input.isKeyJustPressed(Keys.E)) {
            // Checked outside the shift test, so E drops a bomb with or without shift held; only a
            // successful drop starts a turn.
            if( hero.requestDropBomb() ) {
                turn.startTurn();
            }
        }
    }

    /**
     * Renders the whole map into a 4096 by 2816 off-screen buffer and saves it as a dated,
     * numbered PNG. The buffer exists only for the length of this call.
     */
    private void mapWriter() {
        // Create a framebuffer to capture the map
        int mapWidth = 4096;
        int mapHeight = 2816;
        FrameBuffer fbo = new FrameBuffer( Pixmap.Format.RGBA8888, mapWidth, mapHeight, false);

        fbo.begin();

        // Configure the camera to take in the wanted view
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
        // Centres the camera on the buffer, at 2048 by 1408, so the view spans from 0,0 to the
        // buffer's full size.
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

        // Drawn while the buffer is bound, so the map goes into the buffer and not to the screen.
        map.renderMapWriter( camera );

        // Find the next screen shot file name.
        // Screen shot names are set by date
        boolean findNextScreenShot = true;
        int screenShotNumber = 1;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        File screenShotFolder = new File("screenShots/");
        if (!screenShotFolder.exists()){
            screenShotFolder.mkdirs();
        }
        // Names take the form InDev-date-N.png. The loop raises N past each existing file, so with
        // -1 and -2 already present, the capture is saved as -3.
        File screenShotFile = new File("screenShots/InDev-"+dateFormat.format(date)+"-"+screenShotNumber+".png");
        while( findNextScreenShot ) {
            if( screenShotFile.exists() && !screenShotFile.isDirectory() ) {
                screenShotNumber++;
                screenShotFile = new File("screenShots/InDev-"+dateFormat.format(date)+"-"+screenShotNumber+".png");
                continue;
            }

            // Pixels are read before fbo.end, while the buffer is still bound, so they come from
            // the capture rather than from the window.
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap( 0, 0, mapWidth, mapHeight );
            PixmapIO.writePNG( new FileHandle( screenShotFile.getPath() ), pixmap );
            pixmap.dispose();
            findNextScreenShot = false;
        }

        System.out.println("Screenshot Taken:" + screenShotFile.toString());
        fbo.end();
        // Disposing frees the buffer's GPU resources, and a new buffer is made on each call.
        fbo.dispose();

        // Garbage collect extra data
        System.gc();
    }

    /**
     * Debug sheet that draws a grid image into a 256 by 176 buffer, then, for each room-sized
     * cell, two horizontal and two vertical border strips picked from template images. The result
     * is saved as roomSet-N.png.
     */
    private void roomTemplateGenTest() {
        int mapWidth = 256;
        int mapHeight = 176;

        SpriteSheet roomWallTemplateH = new SpriteSheet( new Texture("maps/debug/roomHorizontalBorders.png"),MapModule.ROOM_WIDTH, 1 );
        SpriteSheet roomWallTemplateV = new SpriteSheet( new Texture("maps/debug/roomVerticalBorders.png"),1, MapModule.ROOM_HEIGHT );
        // These three textures are loaded on each call and disposed at the end of the method.
        Sprite grid = new Sprite( new Texture("maps/debug/roomGrid.png") );

        // Create a framebuffer to capture the map
        FrameBuffer fbo = new FrameBuffer( Pixmap.Format.RGBA8888, mapWidth, mapHeight, false);

        fbo.begin();

        // Configure the camera to take in the wanted view
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);

        SpriteBatch spriteBatch = Render.getBatch();
        // The shared batch takes this camera's matrix, so both passes below draw in buffer
        // coordinates.
        spriteBatch.getProjectionMatrix().set( camera.combined );
        spriteBatch.begin();
        // The grid is drawn and flushed in its own pass, so every border drawn in the second pass
        // lands over it.
        grid.draw( spriteBatch );
        spriteBatch.end();

        spriteBatch.getProjectionMatrix().set( camera.combined );
        spriteBatch.begin();

        Sprite thisSprite = null;
        // Draw horizontal and vertical room walls
        for( int x=0; x<mapWidth; x+=MapModule.ROOM_WIDTH ) {
            for( int y=0; y<mapHeight; y+=MapModule.ROOM_HEIGHT ) {
                // When randomInt(3) returns 0, a random row of the horizontal sheet is used;
                // otherwise row 0 is used.
                if( Utilities.randomInt(3) == 0 ) {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite(0,Utilities.randomInt(roomWallTemplateH.getVerticalCount())) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite(0,0) );
                }
                thisSprite.setX(x);
                thisSprite.setY(y);
                thisSprite.draw(spriteBatch);

                if( Utilities.randomInt(3) == 0 ) {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite(0,Utilities.randomInt(roomWallTemplateH.getVerticalCount())) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite(0,0) );
                }
                thisSprite.setX(x);
                // The second horizontal strip goes 10 units above the first, and the second
                // vertical strip below is placed 15 units right of the first.
                thisSprite.setY(y+10);
                thisSprite.draw(spriteBatch);

                if( Utilities.randomInt(3) == 0 ) {
                    // Vertical variants are chosen by column, since on this sheet the choice index
                    // is the horizontal one.
                    thisSprite = new Sprite( roomWallTemplateV.getSprite(Utilities.randomInt(roomWallTemplateV.getHorizontalCount()),0) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite(0,0) );
                }
                thisSprite.setX(x);
                thisSprite.setY(y);
                thisSprite.draw(spriteBatch);

                if( Utilities.randomInt(3) == 0 ) {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite(Utilities.randomInt(roomWallTemplateV.getHorizontalCount()),0) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite(0,0) );
                }
                thisSprite.setX(x+15);
                thisSprite.setY(y);
                thisSprite.draw(spriteBatch);

            }
        }
        spriteBatch.end();



        // Find the next screen shot file name.
        // Screen shot names are numbered
        boolean findNextScreenShot = true;
        int screenShotNumber = 1;
        File screenShotFolder = new File("screenShots/");
        if (!screenShotFolder.exists()){
            screenShotFolder.mkdirs();
        }
        File screenShotFile = new File("screenShots/roomSet-"+screenShotNumber+".png");
        while( findNextScreenShot ) {
            if( screenShotFile.exists() && !screenShotFile.isDirectory() ) {
                screenShotNumber++;
                screenShotFile = new File("screenShots/roomSet-"+screenShotNumber+".png");
                continue;
            }

            // Same bound-buffer read as in mapWriter, but names run roomSet-1, roomSet-2 and so
            // on, with no date.
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap( 0, 0, mapWidth, mapHeight );
            PixmapIO.writePNG( new FileHandle( screenShotFile.getPath() ), pixmap );
            pixmap.dispose();
            findNextScreenShot = false;
        }

        System.out.println("Screenshot Taken:" + screenShotFile.toString());
        fbo.end();
        fbo.dispose();
        roomWallTemplateH.getSheet().dispose();
        roomWallTemplateV.getSheet().dispose();
        grid.getTexture().dispose();

        // Garbage collect extra data
        System.gc();
    }
}
