/*
 * Builds a controlled play scene for tests and drives it with the game's own input.
 * clearStartScreen enters play and waits for it to go still. It then zeroes the major topography
 * of the start screen and the screen east of it, keeps only the hero and places it. walls and
 * cloneHero add rocks and enemies in start-screen coordinates through tileX/tileY. playTurn and
 * settle then run frames until TurnModule is IDLE and the map has stopped moving. Every accessor
 * looks its module up again through GameHarness.module, so after play is re-entered they return
 * whatever the current state holds.
 */
package fth;

import static fth.GameHarness.enterPlay;
import static fth.GameHarness.frames;
import static fth.GameHarness.module;
import static fth.GameHarness.press;

import fth.map.MapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.CloneHero;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.OrderedPair;

/**
 * Sets play mode up for a test: the start screen (or another) cleared of walls and mobs, the hero
 * on a chosen tile, and turns played through the game's own input. Call it on the GL thread.
 */
public final class PlayFixture {
	public static MapModule map() { return module(ModuleType.MAP); }
	public static MobModule mobs() { return module(ModuleType.MOB); }
	public static TurnModule turn() { return module(ModuleType.TURN); }
	public static Mob hero() { return mobs().getHero(); }
	
	/**
	 * The start screen's position in whole screens, not tiles, as ProcGenModule reports it; tileX
	 * and tileY scale it by the room size.
	 */
	public static OrderedPair startScreen() {
		return ((ProcGenModule) module(ModuleType.PROC_GEN)).getStartScreen();
	}
	
	/** The map tile at (x, y) inside the start screen. */
	public static int tileX(int x) { return startScreen().getX() * MapModule.ROOM_WIDTH + x; }
	/**
	 * Arguments past the room size land in the neighbouring screen: tileY(MapModule.ROOM_HEIGHT)
	 * is the first row of the screen below, and tileX(2 * ROOM_WIDTH) is the exclusive end of the
	 * east neighbour.
	 */
	public static int tileY(int y) { return startScreen().getY() * MapModule.ROOM_HEIGHT + y; }
	
	/**
	 * Enters play, clears the walls of the start screen and its east neighbour, removes every mob
	 * but the hero and puts the hero on (x, y) of the start screen.
	 */
	public static Mob clearStartScreen(int x, int y) {
		enterPlay();
		// Waits out any turn or scroll left from entering play, so the map is edited while nothing
		// is moving.
		settle();
		int[][][] tiles = map().getMap();
		int topography = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY.ordinal();
		// The columns span two room widths from the start screen's left edge, covering the start
		// screen and its east neighbour so the hero can walk out through the east side. Only the
		// MAJOR_TOPOGRAPHY layer is zeroed; the other layers keep their tiles.
		for (int tx = tileX(0); tx < tileX(2 * MapModule.ROOM_WIDTH); tx++) {
			for (int ty = tileY(0); ty < tileY(MapModule.ROOM_HEIGHT); ty++) {
				tiles[tx][ty][topography] = 0;
			}
		}
		// The edited array is handed back so the block map is recomputed from it; walls does the
		// same after placing rocks.
		map().updateBlockMap(tiles);
		// hero() is looked up again for each mob and compared by identity, so every other mob,
		// clone heroes included, is dropped from the active list.
		mobs().getActiveMobs().removeIf(m -> m != hero());
		hero().setTileX(tileX(x));
		hero().setTileY(tileY(y));
		// Runs the mob module's end-of-turn step after the hand-made move; MobsTest does the same
		// after teleporting mobs.
		mobs().cleanupTurn();
		settle();
		return hero();
	}
	
	/** Puts a rock on each start-screen tile given as x, y pairs. */
	public static void walls(int... xy) {
		MapTilesModule mapTiles = module(ModuleType.MAP_TILES);
		// Reads the varargs as (x, y) pairs, e.g. walls(6, 5, 6, ROOM_HEIGHT) places two rocks; an
		// odd-length array fails on xy[i + 1].
		for (int i = 0; i < xy.length; i += 2) {
			map().getMap()[tileX(xy[i])][tileY(xy[i + 1])][MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY.ordinal()] = mapTiles.getTileID(MapTilesModule.Tileset.ROCK_GRAY);
		}
		map().updateBlockMap(map().getMap());
	}
	
	/** Adds a clone hero on (x, y) of the start screen, registered where mobs stand. */
	public static Mob cloneHero(int x, int y) {
		Mob clone = new CloneHero(tileX(x), tileY(y));
		mobs().getActiveMobs().add(clone);
		// The location map is indexed by absolute tile, the same coordinates the clone was built
		// with, next to its entry in the active list.
		mobs().getMobLocationMap()[clone.getTileX()][clone.getTileY()] = clone;
		return clone;
	}
	
	/** Presses a key, with others held, then runs frames until the turn and the map are still. */
	public static void playTurn(int key, Integer... held) {
		press(key, held);
		settle();
	}
	
	/** Runs frames until the turn is over and the map has stopped (it starts scrolling a frame after its screen changes). */
	public static void settle() {
		frames(1);
		// Capped at 600 extra frames, so a turn that never reaches IDLE, or a map that keeps
		// scrolling, ends the wait instead of hanging; callers' assertions then report the state.
		for (int i = 0; i < 600 && (turn().getTurnState() != TurnModule.TurnState.IDLE || map().isMapMoving()); i++) {
			frames(1);
		}
	}
}
