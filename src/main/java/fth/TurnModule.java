/*
 * Runs a turn as a state machine: startTurn moves it from IDLE to PROCESSING, and later updates
 * advance it through processing, execution and clean-up before it returns to IDLE and counts the
 * turn.
 */
package fth;

import fth.statemachine.ModuleParent;

public class TurnModule extends ModuleParent {
	public enum TurnState {
		IDLE, PROCESSING, EXECUTE, CLEAN_UP
	}
	private int turnCount = 0;
	private TurnState turnState = TurnState.IDLE;
	
	public int getTurnCount() {return turnCount;}
	public TurnState getTurnState() {return turnState;}
	
	public TurnModule() {
		super();
		
		moduleType = ModuleType.TURN;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		
		initialized = true;
	}
	
	@Override
	public void uninitializeState() {
		super.uninitializeState();
		
		initialized = false;
	}
	
	@Override
	public void update() {
		updateConsistant();
		
		switch (turnState) {
		case IDLE:
			updateIdle();
			break;
		case PROCESSING:
			updateProcessing();
		case EXECUTE:
			updateExecute();
			break;
		case CLEAN_UP:
			updateCleanUp();
		default:
			break;
		}

	}
	
	private void updateConsistant() {
		
	}
	
	private void updateIdle() {

	}
	
	/**
	 * Sets PROCESSING whatever the current state is.
	 */
	public void startTurn() {
		System.out.println("Starting turn.");
		turnState = TurnState.PROCESSING;
	}
	
	private void updateProcessing() {
		System.out.println("Processing turn.");
		mob.processTurn();
		// add other process turn commands here.
		turnState = TurnState.EXECUTE;
	}
	
	private void updateExecute() {
		// The turn stays in EXECUTE until both execute calls report ready, so mob.executeTurn is
		// called again on each update, even after returning true, while the consumable is still
		// not ready.
		boolean mobExecuteReady = mob.executeTurn();
		if (!mobExecuteReady) {
			return;
		}
		
		// add execute turns for other modules here
		boolean conseumeExecuteReady = consumable.executeTurn();
		if (!conseumeExecuteReady) {
			return;
		}
		turnState = TurnState.CLEAN_UP;
	}
	
	private void updateCleanUp() {
		System.out.println("Completing turn.");
		mob.cleanupTurn();
		consumable.cleanupTurn();
		// The count rises only here, once per completed clean-up.
		turnCount++;
		turnState = TurnState.IDLE;
	}
}
