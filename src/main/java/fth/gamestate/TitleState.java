/*
 * Title screen that scrolls the background, draws the logo near the top middle with a large
 * centred prompt below, and moves to the main menu when A is pressed.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.Render;
import fth.system.View;

public class TitleState extends State {
    private Sprite logo;

    public TitleState(StateController stateController) {
        super(stateController);
        stateType = StateType.TITLE;

        logo = new Sprite(new Texture("res/gui/logo.png"));
        // Flipped vertically, in step with the fonts, which are generated with flip set.
        logo.flip(false,true);

        loadedModules.put(ModuleParent.ModuleType.BACKGROUND, new BackgroundModule());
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
        super.update();

        background.update();

        if( Gdx.input.isKeyJustPressed(Keys.A) ) {
            stateController.changeStates( StateType.MAIN_MENU );
        }
    }

    @Override
    protected void render() {
        // The background is drawn first, so the logo and text are drawn over it.
        background.render();

        Render.startBatch();
        // Centres the logo, then shifts it 20 units right: with a 320-wide view and a 200-wide
        // logo, x is 160 - 100 + 20 = 80.
        logo.setX((View.getScaledWidth()/2)-(logo.getWidth()/2)+20);
        logo.setY(5);
        logo.draw(Render.getBatch());
        Render.endBatch();

        font.drawStringCentered(
                View.getScaledWidth()/2,
                (View.getScaledHeight()/2)+70,
                "Press 'A' To Start",1);

    }
}
