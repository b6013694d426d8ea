/*
 * Checks the game's states. The first test starts on the title screen, resizes the window and
 * reads the rescaled virtual view. In play it renders the map and shadows onto a magenta
 * background to show nothing is drawn below the GUI frame. The second test walks the title → menu
 * → play transitions with the A and B keys. Each resize is followed by a new onGlThread block,
 * because the new size is only seen on a later frame.
 */
package fth.gamestate;

import static fth.GameHarness.controller;
import static fth.GameHarness.frames;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.press;
import static fth.GameHarness.rgb;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static fth.PlayFixture.walls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import fth.GameHarness;
import fth.ShadowModule;
import fth.map.MapModule;
import fth.map.tiles.MapTilesModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.statemachine.State.StateType;
import fth.system.View;

import org.junit.jupiter.api.Test;

class StatesTest {
	/**
	 * The type of the state the controller currently has active.
	 */
	private static StateType active() { return controller().getCurrentActiveState().getStateType(); }
	
	@Test
	void startsOnTheTitleAndRescalesTheViewWithTheWindow() throws Exception {
		onGlThread(() -> {
			assertEquals(StateType.TITLE, GameHarness.firstState());
			Gdx.graphics.setWindowedMode(1280, 594);
		});
		// The new size arrives with the window's events, before the next frame.
		onGlThread(() -> {
			frames(1);
			// A 1280 × 594 window gives a 426 × 198 view, both sides divided by 3.
			assertEquals(1280 / 3, View.getScaledWidth());
			assertEquals(198, View.getScaledHeight());
			Gdx.graphics.setWindowedMode(800, 500);
		});
		onGlThread(() -> {
			frames(1);
			// A 500-pixel-high window gives 250, a divisor of 2, so the scale follows the window
			// size.
			assertEquals(250, View.getScaledHeight());
			// In play the map and its shadows stay inside the map window, off the strip below the frame.
			clearStartScreen(2, 2);
			// Keeps the layer array of the tile just below the start screen at column 6, and its
			// topography value, so the rock walls() puts there can be undone afterwards.
			int[] south = map().getMap()[tileX(6)][tileY(MapModule.ROOM_HEIGHT)];
			int topography = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY.ordinal();
			int southTile = south[topography];
			// A rock inside the window, and one on the tile below it, whose lower rows reach below the frame.
			walls(6, 5, 6, MapModule.ROOM_HEIGHT);
			// Magenta is cleared first, so any pixel the map and shadows leave untouched reads
			// 0xFF00FF.
			Gdx.gl.glClearColor(1, 0, 1, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			map().render();
			((ShadowModule) GameHarness.module(ModuleType.SHADOW)).render();
			// Screen x of the middle of tile column 6, taking tiles as 16 virtual pixels from the
			// map area's left edge.
			int x = View.getMapRenderAreaStartX() + 6 * 16 + 8;
			int inside = rgb(x, View.getMapRenderAreaStartY() + 5 * 16 + 8);
			int below = rgb(x, View.getScaledHeight() / 2 + 198 / 2 + 2);
			// Restores the southern tile and its blocking before the assertions, and the window
			// size is set back too, so a failed assertion does not leave them changed.
			south[topography] = southTile;
			map().updateBlockMap(map().getMap());
			Gdx.graphics.setWindowedMode(1056, 594);
			assertNotEquals(0xFF00FF, inside, "the map window is drawn");
			assertEquals(0xFF00FF, below, "below the frame");
		});
		onGlThread(() -> {
			frames(1);
			// 1056 / 3 = 352, so at 594 pixels high the divisor of 3 applies to the width as well.
			assertEquals(352, View.getScaledWidth());
		});
	}
	
	@Test
	void aOnTheTitleOpensTheMenuAndBOnTheMenuEntersPlay() throws Exception {
		onGlThread(() -> {
			controller().changeStates(StateType.TITLE);
			// B does nothing on the title, A opens the menu, and on the menu A is ignored while B
			// enters play.
			press(Keys.B);
			assertEquals(StateType.TITLE, active());
			int textures = Texture.getNumManagedTextures();
			press(Keys.A);
			assertEquals(StateType.MAIN_MENU, active());
			// The count of managed textures is unchanged after the switch, which shows the title's
			// fonts were disposed as the menu's were loaded.
			assertEquals(textures, Texture.getNumManagedTextures(), "the menu's fonts replace the title's");
			press(Keys.A);
			assertEquals(StateType.MAIN_MENU, active());
			press(Keys.B);
			assertEquals(StateType.PLAY, active());
		});
	}
}
