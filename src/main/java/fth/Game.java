/*
 * Opens a 60 fps, vsynced desktop window with audio off. Once the GL context exists, create makes
 * the state controller. Every frame then clears to opaque black before the controller's loop runs.
 */
package fth;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.statemachine.StateController;

/**
 * The desktop entry point and the application listener: it builds the state controller, which
 * enters the title state, and runs its loop every frame. Run it from the folder that holds res/
 * and maps/.
 */
public class Game extends ApplicationAdapter {
	StateController stateController;
	
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("FTH");
		// 1056 by 594 is three times View's 352 by 198 frame, so the virtual screen fills this
		// window at scale 3 with no extra margin.
		config.setWindowedMode(1056, 594);
		config.disableAudio(true);
		config.useVsync(true);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new Game(), config);
	}
	
	@Override
	public void create() {
		// This happens in create rather than main because create runs only after the GL context
		// exists.
		stateController = new StateController();
	}
	
	@Override
	public void render() {
		ScreenUtils.clear(0, 0, 0, 1);
		stateController.runLoop();
	}
}
