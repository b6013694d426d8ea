package fth.map;

import static fth.GameHarness.frames;
import static fth.GameHarness.module;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.rgb;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.playTurn;
import static fth.PlayFixture.startScreen;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static fth.PlayFixture.walls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;

import fth.ShadowModule;
import fth.map.tiles.MapTilesModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.View;

import org.junit.jupiter.api.Test;

class RoomsTest {
	/** Draws a frame and finds the minimap's green hero dot, in virtual pixels of the minimap. */
	private static int[] minimapDot() {
		frames(1);
		int left = View.getScaledWidth() / 2 + 104;
		int top = View.getScaledHeight() / 2 + 49;
		for (int x = 0; x < 54; x++) {
			for (int y = 0; y < 39; y++) {
				if (rgb(left + x, top + y) == 0x00FF00) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}
	
	@Test
	void walkingThroughADoorScrollsTheMapToTheNextRoomAndTheMinimapFollows() throws Exception {
		onGlThread(() -> {
			clearStartScreen(15, 5);
			int[] dot = minimapDot();
			assertNotNull(dot, "the hero shows as a green dot");
			playTurn(Keys.RIGHT);
			assertEquals(startScreen().getX() + 1, map().getActiveScreenX());
			assertEquals(-(startScreen().getX() + 1) * 16f * MapModule.ROOM_WIDTH, map().getMapX());
			int[] after = minimapDot();
			assertEquals(dot[0] - (MapModule.ROOM_WIDTH - 1), after[0]);
			assertEquals(dot[1], after[1]);
		});
	}
	
	@Test
	void theMapAndItsShadowsAreDrawnOnlyInsideTheMapWindow() throws Exception {
		onGlThread(() -> {
			clearStartScreen(5, 5);
			int[] south = map().getMap()[tileX(5)][tileY(MapModule.ROOM_HEIGHT)];
			int topography = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY.ordinal();
			int southTile = south[topography];
			// Rocks just past the window's right and bottom edges, in the neighbouring rooms.
			walls(MapModule.ROOM_WIDTH, 5, 5, MapModule.ROOM_HEIGHT);
			Gdx.gl.glClearColor(1, 0, 1, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			map().render();
			((ShadowModule) module(ModuleType.SHADOW)).render();
			int right = View.getMapRenderAreaEndX() + 4;
			int below = View.getMapRenderAreaEndY() + 4;
			int[] drawn = { rgb(right, View.getMapRenderAreaStartY() + 5 * 16 + 8), rgb(View.getMapRenderAreaStartX() + 5 * 16 + 8, below), rgb(right - 8, below - 8) };
			south[topography] = southTile;
			map().updateBlockMap(map().getMap());
			assertEquals(0xFF00FF, drawn[0], "right of the window");
			assertEquals(0xFF00FF, drawn[1], "below the window");
			assertNotEquals(0xFF00FF, drawn[2], "the window itself is drawn");
		});
	}
}
