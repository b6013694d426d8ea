/*
 * Tests time of day and lighting. brightness samples the rendered map at a start-screen tile's
 * centre and adds its colour channels. runUntil advances TimeModule until a given time of day. The
 * tests compare render brightness at midday and night, the order of the day's phases with the day
 * counter, and LightingModule darkness values near light-giving pickups.
 */
package fth.lighting;

import static fth.GameHarness.frames;
import static fth.GameHarness.module;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.rgb;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.TimeModule;
import fth.TimeModule.TimeOfDay;
import fth.items.ConsumableModule;
import fth.items.PickupKey;
import fth.statemachine.ModuleParent.ModuleType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LightingTest {
	private static TimeModule time() { return module(ModuleType.TIME); }
	
	/** The brightness drawn at the middle of a start-screen tile. */
	private static int brightness(int x, int y) {
		// Finds the tile's centre from the map's render origin, taking tiles as 16 pixels, then
		// adds the red, green and blue bytes.
		int c = rgb((int) map().getMapRenderX() + tileX(x) * 16 + 8, (int) map().getMapRenderY() + tileY(y) * 16 + 8);
		return (c >> 16) + (c >> 8 & 0xFF) + (c & 0xFF);
	}
	
	private static void runUntil(TimeOfDay timeOfDay) {
		while (time().getCurrentTime() != timeOfDay) time().update();
	}
	
	@Test
	void theMapDarkensThroughTheDayIntoNightAndIsLitAroundTheHero() throws Exception {
		onGlThread(() -> {
			clearStartScreen(5, 5);
			((ConsumableModule) module(ModuleType.CONSUMABLE)).getItemsOnGround().clear();
			runUntil(TimeOfDay.MIDDAY);
			frames(1);
			// Tile (14, 8) is far from the hero at (5, 5), so it shows the ambient level.
			int farAtMidday = brightness(14, 8);
			runUntil(TimeOfDay.NIGHT);
			frames(1);
			assertTrue(brightness(14, 8) < farAtMidday * 0.5, "night darkens the map");
			// The tile next to the hero must be more than twice as bright as the far tile.
			assertTrue(brightness(6, 5) > brightness(14, 8) * 2, "the hero's light");
		});
	}
	
	@Test
	void theTimeOfDayRunsFromDawnToNightAndCountsDays() throws Exception {
		onGlThread(() -> {
			// Resets the clock, which starts at DAWN.
			time().initializeState();
			assertEquals(TimeOfDay.DAWN, time().getCurrentTime());
			List<TimeOfDay> seen = new ArrayList<TimeOfDay>();
			for (int i = 0; i < 5; i++) {
				time().setTimeOfDayForward();
				seen.add(time().getCurrentTime());
			}
			assertEquals(List.of(TimeOfDay.MORNING, TimeOfDay.MIDDAY, TimeOfDay.EVENING, TimeOfDay.DUSK, TimeOfDay.NIGHT), seen);
			assertEquals(2, time().getDay());
			// Running NIGHT's full duration wraps to DAWN with the tick back at 0.
			for (int i = 0; i < TimeOfDay.NIGHT.getDuration(); i++) time().update();
			assertEquals(TimeOfDay.DAWN, time().getCurrentTime());
			assertEquals(0, time().getCurrentTimeTick());
		});
	}
	
	@Test
	void atNightATileNearALightIsLessDarkThanOneFarFromIt() throws Exception {
		onGlThread(() -> {
			clearStartScreen(2, 2);
			ConsumableModule consumable = module(ModuleType.CONSUMABLE);
			// Ground items are cleared, so the only lights on the map are the key placed at tile
			// (10, 6) and the one placed at the map's corner.
			consumable.getItemsOnGround().clear();
			consumable.getItemsOnGround().add(new PickupKey(tileX(10), tileY(6), 1));
			// A light at the map's corner reaches past its edge.
			consumable.getItemsOnGround().add(new PickupKey(0, 0, 1));
			runUntil(TimeOfDay.NIGHT);
			LightingModule lighting = module(ModuleType.LIGHTING);
			lighting.update();
			float atLight = lighting.getDarkness(tileX(10), tileY(6));
			float near = lighting.getDarkness(tileX(11), tileY(6));
			float far = lighting.getDarkness(tileX(14), tileY(6));
			// Darkness grows with distance from the light: 0 tiles, then 1, then 4.
			assertTrue(atLight < near && near < far);
			// Four tiles away no light remains, so darkness equals exactly the ambient value for
			// NIGHT.
			assertEquals(LightingModule.getAmbientDarkness(TimeOfDay.NIGHT), far);
			// Tile (0, 1), beside the corner light, is less dark than the ambient level.
			assertTrue(lighting.getDarkness(0, 1) < far);
		});
	}
}
