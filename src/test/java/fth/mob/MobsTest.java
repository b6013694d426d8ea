/*
 * Tests mob behaviour in play. The tests cover hero movement and attack, clone hero pursuit, stun
 * and death, pathing around walls and walking home, all through real key presses via playTurn. One
 * test checks the ping-pong order of Animation without the game running. Positions are given in
 * start-screen tiles, and mobs moved by hand are followed by cleanupTurn.
 */
package fth.mob;

import static fth.GameHarness.onGlThread;
import static fth.GameHarness.press;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.cloneHero;
import static fth.PlayFixture.mobs;
import static fth.PlayFixture.playTurn;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static fth.PlayFixture.turn;
import static fth.PlayFixture.walls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.TurnModule;
import fth.image.Animation;
import fth.particles.Particles;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MobsTest {
	@Test
	void theHeroMovesATilePerTurnWallsStopItAMobInTheWayIsAttackedAndShiftOnlyTurns() throws Exception {
		onGlThread(() -> {
			Mob hero = clearStartScreen(5, 5);
			int turns = turn().getTurnCount();
			// Arrow keys and WASD both move: RIGHT then W takes the hero from (5, 5) to (6, 4) in
			// two turns.
			playTurn(Keys.RIGHT);
			playTurn(Keys.W);
			assertEquals(tileX(6), hero.getTileX());
			assertEquals(tileY(4), hero.getTileY());
			assertEquals(turns + 2, turn().getTurnCount());
			
			// With a rock east of the hero, D leaves both its position and the turn count
			// unchanged, so a blocked move does not use a turn.
			walls(7, 4);
			playTurn(Keys.D);
			assertEquals(tileX(6), hero.getTileX());
			assertEquals(turns + 2, turn().getTurnCount());
			
			// The clone directly north blocks the move, so UP attacks it for 1 damage and the hero
			// stays put.
			Mob clone = cloneHero(6, 3);
			playTurn(Keys.UP);
			assertEquals(tileY(4), hero.getTileY());
			assertEquals(clone.getHealthMax() - 1, clone.getHealth());
			
			// Shift with an arrow changes the facing without moving or starting a turn.
			press(Keys.LEFT, Keys.SHIFT_LEFT);
			assertEquals(Mob.MobCommandDirection.WEST, hero.getMobCommandDirection());
			assertEquals(TurnModule.TurnState.IDLE, turn().getTurnState());
			assertEquals(tileX(6), hero.getTileX());
		});
	}
	
	@Test
	void aCloneHeroClosesInHitsTheHeroIsStunnedWhenHitAndBurstsWhenKilled() throws Exception {
		onGlThread(() -> {
			Mob hero = clearStartScreen(5, 5);
			Mob clone = cloneHero(9, 5);
			int health = hero.getHealth();
			// The hero steps up and down in place for up to 8 turns, stopping once the clone,
			// starting four tiles east, has reached it and hit it.
			for (int i = 0; i < 8 && hero.getHealth() == health; i++) {
				playTurn(i % 2 == 0 ? Keys.UP : Keys.DOWN);
			}
			assertTrue(hero.getHealth() < health, "the clone hero closed in and hit");
			
			// Hit, the clone hero is stunned and never strikes back before its third hit kills it.
			hero.setTileX(tileX(5));
			hero.setTileY(tileY(5));
			clone.setTileX(tileX(6));
			clone.setTileY(tileY(5));
			mobs().cleanupTurn();
			health = hero.getHealth();
			int before = Particles.count();
			// With the clone placed adjacent, the hero attacks healthMax times at 1 damage each.
			// The hero's health must not change, since a stunned clone does not strike back.
			for (int i = 0; i < clone.getHealthMax(); i++) {
				playTurn(Keys.RIGHT);
			}
			assertEquals(health, hero.getHealth());
			assertFalse(mobs().getActiveMobs().contains(clone));
			assertTrue(Particles.count() > before + 100, "the clone hero burst into particles");
		});
	}
	
	@Test
	void aCloneHeroWalksAroundAWallToReachTheHero() throws Exception {
		onGlThread(() -> {
			clearStartScreen(5, 5);
			// The rock sits between the hero at (5, 5) and the clone at (5, 7), so after one turn
			// the clone must have left column 5.
			walls(5, 6);
			Mob clone = cloneHero(5, 7);
			playTurn(Keys.UP);
			assertNotEquals(tileX(5), clone.getTileX(), "the clone hero took the way round the wall");
		});
	}
	
	@Test
	void aCloneHeroWalksHomeWhenTheHeroLeavesItsScreen() throws Exception {
		onGlThread(() -> {
			clearStartScreen(15, 5);
			// The clone is built at (8, 5) and then moved to (10, 7); it must return to the tile
			// it was built on.
			Mob clone = cloneHero(8, 5);
			clone.setTileX(tileX(10));
			clone.setTileY(tileY(7));
			mobs().cleanupTurn();
			// Out through the east door, then back and forth on the next screen.
			for (int i = 0; i < 9; i++) {
				// The keys run RIGHT, RIGHT, then alternate LEFT and RIGHT, so the hero leaves the
				// start screen at column 15 and paces on the next one for the remaining turns.
				playTurn(i % 2 == 0 && i > 0 ? Keys.LEFT : Keys.RIGHT);
			}
			assertEquals(tileX(8), clone.getTileX());
			assertEquals(tileY(5), clone.getTileY());
		});
	}
	
	@Test
	void aPingPongAnimationRunsBackFromItsLastFrame() {
		Sprite a = new Sprite(), b = new Sprite(), c = new Sprite();
		Animation animation = new Animation(new Sprite[] { a, b, c });
		animation.setMode(Animation.AnimationMode.PING_PONG);
		List<Sprite> seen = new ArrayList<Sprite>();
		for (int i = 0; i < 6; i++) {
			seen.add(animation.getCurrentFrame());
			animation.nextFrame();
		}
		// With three frames the order is a, b, c, b, a, b; the end frames are not repeated when
		// the direction reverses.
		assertEquals(List.of(a, b, c, b, a, b), seen);
	}
}
