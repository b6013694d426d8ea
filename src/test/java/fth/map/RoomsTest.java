/*
 * Checks that walking through the start screen's east side scrolls the map one screen and moves
 * the minimap's hero dot. minimapDot draws a frame and searches the minimap area for the pure
 * green dot. The test compares the dot's position before and after the crossing.
 */
package fth.map;

import static fth.GameHarness.frames;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.rgb;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.playTurn;
import static fth.PlayFixture.startScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.badlogic.gdx.Input.Keys;

import fth.system.View;

import org.junit.jupiter.api.Test;

class RoomsTest {
	/** Draws a frame and finds the minimap's green hero dot, in virtual pixels of the minimap. */
	private static int[] minimapDot() {
		frames(1);
		int left = View.getScaledWidth() / 2 + 104;
		int top = View.getScaledHeight() / 2 + 49;
		// Scans 54 × 39 pixels column by column from the minimap's corner and returns the first
		// pure green pixel, or null if there is none.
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
			// Column 15 is on the start screen's east edge, so one step right crosses to the next
			// screen.
			clearStartScreen(15, 5);
			int[] dot = minimapDot();
			assertNotNull(dot, "the hero shows as a green dot");
			playTurn(Keys.RIGHT);
			assertEquals(startScreen().getX() + 1, map().getActiveScreenX());
			// The map's x offset is minus the new screen column times the room width in 16-pixel
			// tiles.
			assertEquals(-(startScreen().getX() + 1) * 16f * MapModule.ROOM_WIDTH, map().getMapX());
			int[] after = minimapDot();
			// The dot jumps left by ROOM_WIDTH - 1 pixels while the hero moves one tile right, and
			// its row stays the same.
			assertEquals(dot[0] - (MapModule.ROOM_WIDTH - 1), after[0]);
			assertEquals(dot[1], after[1]);
		});
	}
}
