/*
 * Base class for the game's screens: it owns one static instance of each module and registers them
 * in a type-keyed map for lookup and in a list that fixes their processing order. Each state
 * chooses through loadedModules which modules it uses. enterState initializes the chosen modules
 * and then syncs them, both in list order, and leaveState uninitializes them. It also draws a
 * debug overlay and saves the back buffer as a numbered PNG.
 */
package fth.statemachine;

import com.badlogic.gdx.Gdx;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.TurnModule;
import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.items.ConsumableModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.Utilities;
import fth.system.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class State {
	public enum StateType {
        
        TITLE      ("Title"),
        MAIN_MENU  ("Main Menu"),
        PLAY       ("Play"),
        CREDITS    ("Credits");
        
        String stateName;
        public String getStateName() { return stateName; }
        StateType(String stateName) { this.stateName = stateName; }
    }
	
	/**
	 * Static, so the overlay flag is shared by every state and survives state changes.
	 */
	private static boolean debug = false;
	public static boolean getDebug() { return debug; }
	public static void toggleDebug() { debug = !debug; }
	
	protected StateController stateController;
	/**
	 * Not set here; enterState prints its name, so subclasses must assign it before the state is
	 * entered.
	 */
	protected StateType stateType;
	public StateType getStateType() { return stateType; }
	
	protected static BackgroundModule  background = new BackgroundModule();
	protected static CollisionModule   collision  = new CollisionModule();
	protected static ConsumableModule  consumable = new ConsumableModule();
	protected static FontModule        font       = new FontModule();
	protected static LightingModule    lighting   = new LightingModule();
	protected static MapModule         map        = new MapModule();
	protected static MapTilesModule    mapTiles   = new MapTilesModule();
	protected static MinimapModule     minimap    = new MinimapModule();
	protected static MobModule         mob        = new MobModule();
	protected static ParticleModule    particle   = new ParticleModule();
	protected static ProcGenModule     procGen    = new ProcGenModule();
	protected static ShadowModule      shadow     = new ShadowModule();
	protected static TimeModule        time       = new TimeModule();
	protected static TurnModule        turn       = new TurnModule();
	
	/**
	 * Both hold the same instances; the list order comes from the static blocks below, which run
	 * in textual order: map tiles, proc gen, background, then font through minimap, with mob and
	 * particle last.
	 */
	public static HashMap<ModuleParent.ModuleType,ModuleParent> modulesMap = new HashMap<ModuleParent.ModuleType,ModuleParent>();
	public static ArrayList<ModuleParent> modulesArray = new ArrayList<ModuleParent>();
	
	public static ModuleParent getModule(ModuleType t) { return modulesMap.get(t); }
	
	/**
	 * enterState acts on the registered instance for each key, while leaveState acts on the stored
	 * values, so the two passes touch the same modules only if each value is that registered
	 * instance.
	 */
	protected HashMap<ModuleType,ModuleParent> loadedModules = new HashMap<ModuleType,ModuleParent>();
	
	//Map Tiles Module is First
    static {
		modulesMap.put(ModuleType.MAP_TILES,  mapTiles);
		modulesArray.add(mapTiles);
	}
    
    //ProcGen Module is Second
    static {
    	modulesMap.put(ModuleType.PROC_GEN,  procGen);
		modulesArray.add(procGen);
    }
    
    //Background Module is Third
    static {
    	modulesMap.put(ModuleType.BACKGROUND,  background);
		modulesArray.add(background);
    }
    
    //Remaining Modules
    static {
    	modulesMap.put(ModuleType.FONT,        font);
		modulesArray.add(font);
    	modulesMap.put(ModuleType.MAP,         map);
		modulesArray.add(map);
    	modulesMap.put(ModuleType.TURN,        turn);
		modulesArray.add(turn);
    	modulesMap.put(ModuleType.LIGHTING,    lighting);
		modulesArray.add(lighting);
    	modulesMap.put(ModuleType.SHADOW,      shadow);
		modulesArray.add(shadow);
    	modulesMap.put(ModuleType.COLLISION,   collision);
		modulesArray.add(collision);
    	modulesMap.put(ModuleType.CONSUMABLE,  consumable);
		modulesArray.add(consumable);
    	modulesMap.put(ModuleType.TIME,        time);
		modulesArray.add(time);
    	modulesMap.put(ModuleType.MINIMAP,     minimap);
		modulesArray.add(minimap);
    	
    	//Mob and Particle Modules are added last
    	modulesMap.put(ModuleType.MOB,         mob);
		modulesArray.add(mob);
    	modulesMap.put(ModuleType.PARTICLE,    particle);
		modulesArray.add(particle);
    }
	
	public State(StateController stateController) {
		this.stateController = stateController;
	}
	
	/**
	 * Both passes walk modulesArray rather than loadedModules, so modules start in the fixed
	 * registry order however a state filled its map. Every initializeState call finishes before
	 * any syncState, so sync code can rely on all loaded peers being initialized.
	 */
	protected void enterState() {
		System.out.println("Entering " + stateType.getStateName());
		for(ModuleParent m : modulesArray) {
			if(! loadedModules.containsKey(m.getModuleType())) {
				continue; //Skip Modules not loaded by this State
			}
        	Utilities.startTimer();
        	System.out.println("Started Initializing " + m.getModuleType().getModuleName());
			m.initializeState();
        	System.out.println("Completed Initializing " + m.getModuleType().getModuleName());
        	Utilities.endTimer("Time Taken: ");
        }
		for(ModuleParent m : modulesArray) {
			if(! loadedModules.containsKey(m.getModuleType())) {
				continue; //Skip Modules not loaded by this State
			}
        	Utilities.startTimer();
        	System.out.println("Started Syncing " + m.getModuleType().getModuleName());
			m.syncState();
        	System.out.println("Completed Syncing " + m.getModuleType().getModuleName());
        	Utilities.endTimer("Time Taken: ");
        }
    }
    
    protected void leaveState() {
        System.out.println("Leaving " + stateType);
        // HashMap iteration order is unspecified, so modules are torn down in no fixed order,
        // unlike enterState.
        for(ModuleParent m : loadedModules.values()) {
        	Utilities.startTimer();
        	System.out.println("Started Uninitializing " + m);
			m.uninitializeState();
        	System.out.println("Completed Uninitializing " + m);
        	Utilities.endTimer("Time Taken: ");
        }
    }
	
	protected void update() {

	}
	
	protected void render() {
		
	}
	
	protected void renderDebug() {
        if(getDebug()) {
            font.drawString(20, 5, "FPS: " + Gdx.graphics.getFramesPerSecond(), 0);
            font.drawString(20, 12, "Hero: " + mob.getHero().getTileX() + "," + mob.getHero().getTileY(), 0);
            font.drawString(20, 19, "Screen: " + mob.getHero().getScreenX() + "," + mob.getHero().getScreenY(), 0);
            font.drawString(20, 26, "Day: " + time.getDay(), 0);
            font.drawString(20, 33, "Time of Day: " + time.getCurrentTime().getName() + " (" + time.getCurrentTimeTick() + ")", 0);
            font.drawString(20, 40, "Turn: " + turn.getTurnCount(), 0);
        }
    }
	
	protected void takeScreenshot()  {
        // Reads the back buffer, so it captures what has been drawn for the current frame before
        // the swap; it must run on the thread that holds the GL context.
        GL11.glReadBuffer(GL11.GL_BACK);
        int width  = View.getWidth();
        int height = View.getHeight();
        int bpp    = 4; //RGBA bytes per pixel
        // Four bytes per pixel, so an 800x600 view needs 1,920,000 bytes.
        ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * bpp);
        GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
         
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); //TYPE_INT_ARGB for alpha
        
        for(int x = 0; x < width; x++) { 
            for(int y = 0; y < height; y++) {
                // Rows are packed bottom to top with no padding: for width 800, pixel (3,2) starts
                // at (3 + 1600) * 4 = 6412.
                int i = (x + (width * y)) * bpp;
                int r = buffer.get(i)     & 0xFF;
                int g = buffer.get(i + 1) & 0xFF;
                int b = buffer.get(i + 2) & 0xFF;
                // OpenGL's first row is the bottom of the screen, so y=0 lands in image row
                // height-1; the read alpha is ignored and the RGB image stores none.
                image.setRGB(x, height - (y + 1), (0xFF << 24) | (r << 16) | (g << 8) | b);
            }
        }
        
        boolean findNextScreenShot = true;
        int screenShotNumber = 1;
        
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        
        File screenShotFolder = new File("screenShots/");
        if(! screenShotFolder.exists()) {
        	screenShotFolder.mkdirs();
    	}
        // Names take the form InDev-<yyyy-MM-dd>-N.png, with N starting at 1 for each day.
        File screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
        
        // Raises N until a name is free, so with -1 and -2 present the image goes to -3; on a
        // write error the stack trace is printed and the success message is skipped.
        while(findNextScreenShot) {
        	if(screenShotFile.exists() && ! screenShotFile.isDirectory()) {
        		screenShotNumber++;
        		screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
        	} else {
        		try {
					ImageIO.write(image, "PNG", screenShotFile);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
        		findNextScreenShot = false;
        	}
        }
        System.out.println("Screenshot Taken:" + screenShotFile.toString());
        screenShotFolder = null;
        screenShotFile = null;
        // This only requests a collection; the JVM may ignore it.
        System.gc();
    }

}
