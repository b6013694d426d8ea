/*
 * Empty screen state whose four hooks all do nothing; unlike the other states, it sets no state
 * type and registers no modules.
 */
package fth.gamestate;

import fth.statemachine.State;
import fth.statemachine.StateController;

public class CreditsState extends State {
    public CreditsState(StateController stateController) {
        super(stateController);
    }

    @Override
    protected void enterState() { }

    @Override
    protected void leaveState() { }

    @Override
    protected void update() { }

    @Override
    protected void render() { }
}
