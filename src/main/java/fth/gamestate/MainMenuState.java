/*
 * Menu screen that shows two centred lines of large text and moves to the play state when B is
 * pressed; its only module is the font.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import fth.font.FontModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.View;

public class MainMenuState extends State {
    public MainMenuState(StateController stateController) {
        super(stateController);
        stateType = StateType.MAIN_MENU;

        loadedModules.put(ModuleParent.ModuleType.FONT, new FontModule());
    }

    @Override
    protected void enterState() {
        super.enterState();
    }

    @Override
    protected void leaveState() {
        super.leaveState();
    }

    @Override
    protected void update() {
        // B switches to play mode.
        if( Gdx.input.isKeyJustPressed(Keys.B) ) {
            stateController.changeStates( StateType.PLAY );
        }
    }

    @Override
    protected void render() {
        // Size 1 selects the large font. The title is placed at middle height minus 40 and the
        // prompt at middle height plus 70, both centred on the scaled width.
        font.drawStringCentered(
                View.getScaledWidth()/2,
                (View.getScaledHeight()/2)-40,
                "MAIN FRICKEN MENU",1);
        
        font.drawStringCentered(
                View.getScaledWidth()/2,
                (View.getScaledHeight()/2)+70,
                "Press 'B' To Enter Play Mode",1);
    }
}
