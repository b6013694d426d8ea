/*
 * Owns the four game states and the active one, routes each frame's update and render to it, and
 * switches between states. The constructor enters the title state, so an active state exists
 * before runLoop first runs.
 */
package fth.statemachine;

import fth.gamestate.CreditsState;
import fth.gamestate.MainMenuState;
import fth.gamestate.PlayState;
import fth.gamestate.TitleState;
import fth.statemachine.State.StateType;
import fth.system.View;

import java.util.HashMap;

public class StateController {
	private State currentActiveState;
	public State getCurrentActiveState() { return currentActiveState; }
	
	private HashMap<StateType, State> statesList = new HashMap<StateType, State>();
	public HashMap<StateType, State> getStatesList() { return statesList; }
	
	public StateController() {
		statesList.put(StateType.TITLE,     new TitleState    (this));
		statesList.put(StateType.MAIN_MENU, new MainMenuState (this));
		statesList.put(StateType.PLAY,      new PlayState     (this));
		statesList.put(StateType.CREDITS,   new CreditsState  (this));
		changeStates(StateType.TITLE);
	}
	
	public void runLoop() {
		update();
		render();
		View.checkAndUpdateScale();
	}
	
	private void update() {
		currentActiveState.update();
	}
	
	private void render() {
		currentActiveState.render();
	}
	
	/**
	 * The old state leaves before the new one enters; because modules are shared statics, a module
	 * both states load is uninitialized and then initialized again. An unknown type is only
	 * reported on stderr.
	 */
	public void changeStates(StateType stateType) {
    	if(! statesList.containsKey(stateType)) {
    		System.err.println("CRITICAL ERROR: State " + stateType + " not loaded into statesList!");
    	}
    	if(currentActiveState != null) {
    		currentActiveState.leaveState();
    	}
    	currentActiveState = statesList.get(stateType);
    	currentActiveState.enterState();
    }
	
}
