/*
 * Reads the play HUD from rendered pixels. left and top place the GUI frame's corner, centred in
 * the virtual view. Single pixels check the frame colour and the heart fill, and drawn
 * fingerprints the strips where counts are shown. The counts are then changed, and only the strips
 * whose numbers changed must differ.
 */
package fth.gui;

import static fth.GameHarness.frames;
import static fth.GameHarness.module;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.rgb;
import static fth.PlayFixture.clearStartScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import fth.items.ConsumableModule;
import fth.mob.Mob;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.View;

import org.junit.jupiter.api.Test;

class PlayGUITest {
	private static final int RED = 0xE02020, GRAY = 0x404040, FRAME = 0x303030;
	
	/**
	 * The frame's left edge, 176 virtual pixels left of the view's centre; top works the same way
	 * with 99.
	 */
	private static int left() { return View.getScaledWidth() / 2 - 176; }
	private static int top() { return View.getScaledHeight() / 2 - 99; }
	
	/** A checksum of what is drawn in a strip of the frame. */
	private static int drawn(int x, int y, int width) {
		// Hashes a strip width pixels wide and 9 rows high, at an offset from the frame's corner.
		int sum = 0;
		for (int dx = 0; dx < width; dx++) {
			for (int dy = 0; dy < 9; dy++) {
				sum = sum * 31 + rgb(left() + x + dx, top() + y + dy);
			}
		}
		return sum;
	}
	
	@Test
	void theHudShowsTheFrameHeartsForHealthAndTheCounts() throws Exception {
		onGlThread(() -> {
			Mob hero = clearStartScreen(5, 5);
			ConsumableModule consumable = module(ModuleType.CONSUMABLE);
			// Leaves the hero at 5 health, which draws as two full hearts, one half heart and an
			// empty one: 2 + 2 + 1. The hearts are spaced 9 pixels apart from x 275, and a half
			// heart is red on its left and gray on its right.
			hero.decreaseHealth(hero.getHealth() - 5);
			// Keys and rupees are set to zero so the changes below start from known counts.
			consumable.decreaseKeys(consumable.getTotalKeys());
			consumable.decreaseRupees(consumable.getTotalRupees());
			frames(1);
			assertEquals(FRAME, rgb(left() + 2, top() + 2));
			assertEquals(RED, rgb(left() + 275 + 3, top() + 14 + 3));
			assertEquals(RED, rgb(left() + 284 + 3, top() + 14 + 3));
			assertEquals(RED, rgb(left() + 293 + 1, top() + 14 + 3));
			assertEquals(GRAY, rgb(left() + 293 + 5, top() + 14 + 3));
			assertEquals(GRAY, rgb(left() + 302 + 3, top() + 14 + 3));
			
			int keys = drawn(292, 104, 16), bombs = drawn(292, 114, 16), red = drawn(280, 135, 12), green = drawn(316, 135, 12);
			consumable.increaseKeys(3);
			consumable.decreaseBombs(1);
			consumable.increaseRupees(1);
			frames(1);
			assertNotEquals(keys, drawn(292, 104, 16));
			assertNotEquals(bombs, drawn(292, 114, 16));
			assertNotEquals(green, drawn(316, 135, 12));
			// One rupee added to zero rupees changes only the green count, so the red-rupee strip
			// must look the same.
			assertEquals(red, drawn(280, 135, 12));
		});
	}
}
