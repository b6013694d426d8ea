package fth.gamestate;

import static fth.GameHarness.controller;
import static fth.GameHarness.frames;
import static fth.GameHarness.onGlThread;
import static fth.GameHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import fth.GameHarness;
import fth.statemachine.State.StateType;
import fth.system.View;

import org.junit.jupiter.api.Test;

class StatesTest {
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
			assertEquals(1280 / 3, View.getScaledWidth());
			assertEquals(198, View.getScaledHeight());
			Gdx.graphics.setWindowedMode(1056, 594);
		});
		onGlThread(() -> {
			frames(1);
			assertEquals(352, View.getScaledWidth());
		});
	}
	
	@Test
	void aOnTheTitleOpensTheMenuAndBOnTheMenuEntersPlay() throws Exception {
		onGlThread(() -> {
			controller().changeStates(StateType.TITLE);
			press(Keys.B);
			assertEquals(StateType.TITLE, active());
			press(Keys.A);
			assertEquals(StateType.MAIN_MENU, active());
			press(Keys.A);
			assertEquals(StateType.MAIN_MENU, active());
			press(Keys.B);
			assertEquals(StateType.PLAY, active());
		});
	}
}
