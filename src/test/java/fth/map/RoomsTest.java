package fth.map;

import static fth.GameHarness.frames;
import static fth.GameHarness.onGlThread;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.playTurn;
import static fth.PlayFixture.startScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.system.View;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class RoomsTest {
	/** Draws a frame and finds the minimap's green hero dot, in virtual pixels of the minimap. */
	private static int[] minimapDot() {
		frames(1);
		int scale = View.getWidth() / View.getScaledWidth();
		int left = (View.getScaledWidth() / 2 + 104) * scale;
		int top = (View.getScaledHeight() / 2 + 49) * scale;
		int width = 54 * scale, height = 39 * scale;
		GL11.glReadBuffer(GL11.GL_BACK);
		byte[] pixels = ScreenUtils.getFrameBufferPixels(left, View.getHeight() - top - height, width, height, true);
		for (int i = 0; i < pixels.length; i += 4) {
			if (pixels[i] == 0 && pixels[i + 1] == (byte) 255 && pixels[i + 2] == 0) {
				return new int[] { (i / 4) % width / scale, (i / 4) / width / scale };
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
}
