/*
 * Generates the overworld by entering play, then checks the result. The map must be 6 by 6 rooms
 * with tile variant seeds within range. Some tiles are walls, but fewer than half. The hero must
 * stand on an open tile of the start screen, with every other mob on other screens. Re-entering
 * play must not leak frame buffers, and ENTER must replace the map array.
 */
package fth.map.procgen;

import static fth.GameHarness.controller;
import static fth.GameHarness.enterPlay;
import static fth.GameHarness.frames;
import static fth.GameHarness.module;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import fth.map.MapModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.State.StateType;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.OrderedPair;

import org.junit.jupiter.api.Test;

class OverworldTest {
	@Test
	void playGeneratesAMapOfRoomsWithMobsOffTheStartScreenAndEnterMakesANewOne() throws Exception {
		onGlThread(() -> {
			enterPlay();
			String frameBuffers = FrameBuffer.getManagedStatus();
			// Re-enters play over the existing play state; an unchanged frame buffer status shows
			// the old buffers were disposed.
			controller().changeStates(StateType.PLAY);
			frames(1);
			assertEquals(frameBuffers, FrameBuffer.getManagedStatus(), "entering play again replaces its frame buffers");
			ProcGenModule procGen = module(ModuleType.PROC_GEN);
			MapModule map = module(ModuleType.MAP);
			MobModule mob = module(ModuleType.MOB);
			MapTilesModule mapTiles = module(ModuleType.MAP_TILES);
			
			int[][][] tiles = map.getMap();
			assertEquals(6 * MapModule.ROOM_WIDTH, tiles.length);
			assertEquals(6 * MapModule.ROOM_HEIGHT, tiles[0].length);
			int walls = 0;
			for (int x = 0; x < tiles.length; x++) {
				for (int y = 0; y < tiles[x].length; y++) {
					walls += map.isTileBlocked(x, y) ? 1 : 0;
					for (int l = 0; l < tiles[x][y].length; l++) {
						if (tiles[x][y][l] != 0) {
							int variants = mapTiles.getTiles(tiles[x][y][l]).size();
							// Each non-empty layer's seed must index one of that tile's variants.
							assertTrue(map.getTileSeedArray()[x][y][l] < variants);
						}
					}
				}
			}
			// Walls are counted through isTileBlocked and must be more than none but fewer than
			// half of all tiles.
			assertTrue(walls > 0 && walls < tiles.length * tiles[0].length / 2, "rooms are walled but open inside");
			
			OrderedPair start = procGen.getStartScreen();
			Mob hero = mob.getHero();
			assertEquals(start.getX(), hero.getScreenX());
			assertEquals(start.getY(), hero.getScreenY());
			assertFalse(map.isTileBlocked(hero.getTileX(), hero.getTileY()));
			assertTrue(mob.getActiveMobs().size() > 1, "clone heroes spawned");
			for (Mob m : mob.getActiveMobs()) {
				// No mob other than the hero may be on the start screen.
				assertFalse(m != hero && m.getScreenX() == start.getX() && m.getScreenY() == start.getY());
			}
			
			press(Keys.ENTER);
			// Checks identity only: after ENTER, a different array must hold the map.
			assertNotSame(tiles, map.getMap());
		});
	}
}
