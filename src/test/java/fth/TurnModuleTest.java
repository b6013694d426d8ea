/*
 * Steps one turn by hand to check its state sequence and its counter. A move request is queued on
 * the hero, then startTurn begins the turn. TurnModule.update and the hero's update are called
 * alternately, and each state change is recorded until the turn returns to IDLE.
 */
package fth;

import static fth.GameHarness.onGlThread;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.turn;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fth.TurnModule.TurnState;
import fth.mob.Mob;
import fth.statemachine.ModuleParent.ModuleType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TurnModuleTest {
	@Test
	void aTurnRunsProcessingExecuteAndCleanUpBackToIdleAndCountsOnce() throws Exception {
		onGlThread(() -> {
			Mob hero = clearStartScreen(5, 5);
			TurnModule turn = turn();
			assertEquals(ModuleType.TURN, turn.getModuleType());
			int count = turn.getTurnCount();
			// The hero needs a pending move before startTurn, so the turn has an action to
			// process.
			hero.requestMoveMob(Mob.MobCommandDirection.EAST);
			turn.startTurn();
			List<TurnState> seen = new ArrayList<TurnState>();
			seen.add(turn.getTurnState());
			// Only changes of state are appended, so seen holds the distinct states in order. The
			// cap of 100 entries ends the loop if the turn never returns to IDLE.
			while (turn.getTurnState() != TurnState.IDLE && seen.size() < 100) {
				turn.update();
				hero.update();
				if (seen.get(seen.size() - 1) != turn.getTurnState()) seen.add(turn.getTurnState());
			}
			assertEquals(List.of(TurnState.PROCESSING, TurnState.EXECUTE, TurnState.CLEAN_UP, TurnState.IDLE), seen);
			// A full turn raises the counter by exactly one.
			assertEquals(count + 1, turn.getTurnCount());
		});
	}
}
