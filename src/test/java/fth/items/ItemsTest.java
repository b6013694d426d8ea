/*
 * Tests pickups, bombs, bag limits and hearts through ConsumableModule. Some tests play turns with
 * real key presses. Others call cleanupTurn or explode directly to reach turn-driven states
 * quickly. Pickups and bombs are placed straight into the module's live lists, so each test clears
 * those lists first.
 */
package fth.items;

import static fth.GameHarness.frames;
import static fth.GameHarness.module;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.press;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.cloneHero;
import static fth.PlayFixture.map;
import static fth.PlayFixture.playTurn;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static fth.PlayFixture.walls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;

import fth.mob.Mob;
import fth.particles.Particles;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.OrderedPair;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemsTest {
	private static ConsumableModule consumable() { return module(ModuleType.CONSUMABLE); }
	
	@Test
	void steppingOnAPickupCollectsItAndOneLeftLyingFlashesThenGoesAfter100Turns() throws Exception {
		onGlThread(() -> {
			Mob hero = clearStartScreen(5, 5);
			List<ConsumableItemPickup> ground = consumable().getItemsOnGround();
			// The ground list is the module's own, so clearing it and adding pickups changes what
			// the game sees.
			ground.clear();
			int arrows = consumable().getTotalArrows(), keys = consumable().getTotalKeys();
			// Arrow on the tile east of the hero and the heart on the next one; the key lies off
			// the path and is never reached.
			ConsumableItemPickup arrow = new PickupArrow(tileX(6), tileY(5), 2);
			ground.add(arrow);
			// Health is lowered first, so the heart's healing shows.
			hero.decreaseHealth(10);
			int health = hero.getHealth();
			ground.add(new PickupHeart(tileX(7), tileY(5), 2));
			ConsumableItemPickup key = new PickupKey(tileX(2), tileY(2), 1);
			ground.add(key);
			
			playTurn(Keys.RIGHT);
			// The collected pickup fades for a few frames before it leaves the list.
			frames(10);
			assertEquals(arrows + 2, consumable().getTotalArrows());
			assertFalse(ground.contains(arrow), "a taken pickup fades and is removed");
			playTurn(Keys.RIGHT);
			// A heart of value 2 adds 4 health points, two per heart, matching the two points per
			// heart drawn in the HUD.
			assertEquals(health + 4, hero.getHealth(), "a heart of value 2 heals two hearts");
			
			// With the two turns already played, 92 more cleanup steps bring the key close to its
			// end of life, where it starts to flash.
			for (int i = 0; i < 92; i++) consumable().cleanupTurn();
			frames(20);
			assertTrue(key.flashAlpha < 1f, "it flashes near the end of its life");
			for (int i = 0; i < 9; i++) consumable().cleanupTurn();
			// After 9 more steps it has passed 100 turns but is still listed, and it only leaves
			// once frames have run.
			assertTrue(ground.contains(key));
			frames(10);
			assertFalse(ground.contains(key));
			assertEquals(keys, consumable().getTotalKeys(), "the key was never taken");
		});
	}
	
	@Test
	void aDroppedBombTicksThreeTurnsThenBlastsHurtingMobsWithFireSmokeAndAShake() throws Exception {
		onGlThread(() -> {
			// The clone hero stands at home on the next screen, so it waits there.
			Mob hero = clearStartScreen(15, 5);
			consumable().getActiveBombs().clear();
			Mob clone = cloneHero(17, 5);
			int bombs = consumable().getTotalBombs(), health = hero.getHealth();
			// Shift with an arrow only turns the hero east, without spending a turn, so E drops
			// the bomb on the tile it faces, tileX(16).
			press(Keys.RIGHT, Keys.SHIFT_LEFT);
			playTurn(Keys.E);
			assertEquals(bombs - 1, consumable().getTotalBombs());
			Bomb bomb = consumable().getActiveBombs().get(0);
			assertEquals(tileX(16), bomb.getTileX());
			
			// The hero walks away west; after three turns the fuse is still running, and the
			// fourth turn sets it off.
			playTurn(Keys.LEFT);
			playTurn(Keys.LEFT);
			playTurn(Keys.LEFT);
			assertFalse(bomb.isExploding());
			int particles = Particles.count();
			playTurn(Keys.LEFT);
			assertTrue(bomb.isExploding());
			// The blast costs the clone 2 health, while the hero, now four tiles west, loses none.
			assertEquals(clone.getHealthMax() - 2, clone.getHealth(), "the blast hurt the clone hero");
			assertEquals(health, hero.getHealth(), "the hero stood outside the blast");
			assertTrue(Particles.count() > particles + 50, "fire and smoke");
			float mapX = map().getMapRenderX(), mapY = map().getMapRenderY();
			frames(1);
			// One frame after the blast the map's render position has moved, which is the shake.
			assertTrue(mapX != map().getMapRenderX() || mapY != map().getMapRenderY(), "the screen shakes");
			frames(60);
			assertFalse(consumable().getActiveBombs().contains(bomb), "the blast ends");
		});
	}
	
	@Test
	void bagsCapAndClampTotalsAndRupeesSplitIntoRedBlueAndGreen() throws Exception {
		onGlThread(() -> {
			clearStartScreen(5, 5);
			ConsumableModule c = consumable();
			// Resets to new-game totals; update is called before the counts are read.
			c.initializeState();
			c.update();
			int bombs = c.getTotalBombs();
			c.increaseBombs(1);
			assertEquals(bombs, c.getTotalBombs(), "a new game starts with its one bomb bag full, not over it");
			// Lowering by 1000 clamps at 0; 15 + 15 is then capped at one quiver's 20, and
			// lowering by 25 clamps back to 0.
			c.decreaseArrows(1000);
			c.increaseArrows(15);
			c.increaseArrows(15);
			assertEquals(20, c.getTotalArrows(), "one quiver holds 20");
			c.decreaseArrows(25);
			assertEquals(0, c.getTotalArrows());
			// Keys are cleared and then raised by 7, but end at 5.
			c.decreaseKeys(10);
			c.increaseKeys(7);
			assertEquals(5, c.getTotalKeys());
			c.decreaseRupees(c.getTotalRupees());
			// 12345 splits as 1 × 10000 + 23 × 100 + 45, giving 1 red, 23 blue and 45 green.
			c.increaseRupees(12345);
			assertEquals(1, c.getRedRupeesCount());
			assertEquals(23, c.getBlueRupeesCount());
			assertEquals(45, c.getGreenRupeesCount());
			// The total is capped at 100000, which is 10 red rupees.
			c.increaseRupees(200000);
			assertEquals(100000, c.getTotalRupees(), "one rupee bag holds 100000");
			assertEquals(10, c.getRedRupeesCount());
		});
	}
	
	@Test
	void aHeartHealsNoFurtherThanTheHerosMaximum() throws Exception {
		onGlThread(() -> {
			Mob hero = clearStartScreen(5, 5);
			hero.decreaseHealth(1);
			// The stored value is twice the constructor's 3, so the heart would restore 6 health,
			// but the result is clamped at getHealthMax.
			ConsumableItemPickup heart = new PickupHeart(tileX(6), tileY(5), 3);
			assertEquals(6, heart.getValue());
			heart.consumeItem();
			assertEquals(hero.getHealthMax(), hero.getHealth());
		});
	}
	
	@Test
	void aBlastStopsAtWallsAndSetsOffABombInIt() throws Exception {
		onGlThread(() -> {
			clearStartScreen(5, 5);
			consumable().getActiveBombs().clear();
			walls(6, 5);
			Bomb bomb = new Bomb(tileX(5), tileY(5));
			// With a rock on the east tile, the blast covers 4 tiles and leaves the blocked tile
			// out.
			assertEquals(4, bomb.blastArea.size());
			assertFalse(bomb.blastArea.contains(OrderedPair.getOrderedPair(tileX(6), tileY(5))));
			
			// other lies one row south, inside the blast, and away lies three rows south, outside
			// it; exploding the first bomb sets off only other.
			Bomb other = new Bomb(tileX(5), tileY(6));
			Bomb away = new Bomb(tileX(5), tileY(8));
			consumable().getActiveBombs().addAll(List.of(bomb, other, away));
			bomb.explode();
			assertTrue(other.isExploding());
			assertFalse(away.isExploding());
			assertNotEquals(0, Particles.count());
		});
	}
}
