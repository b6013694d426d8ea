/*
 * Tests call onGlThread. It lazily starts one Game on a daemon thread, waits for create to finish,
 * posts the test code to the game's thread, then waits for the result or rethrows the exception.
 * Inside that code, frames drives the game's own render with a fake Input built by keys, and rgb
 * samples pixels of the frame just drawn. module and controller reach the running state machine.
 * The game is shared across tests, so state carries over from one test to the next, and enterPlay
 * switches to play only when needed.
 */
package fth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.State.StateType;
import fth.statemachine.StateController;
import fth.system.View;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.lwjgl.opengl.GL11;

/**
 * Starts the real game once per test run, in its own window, and runs test code on its GL thread
 * between two of its frames.
 */
public final class GameHarness {
	/**
	 * Set once, under the lock in game(); being static, one window serves every test in the JVM.
	 */
	private static Game game;
	private static StateType firstState;
	
	public interface GlCode { void run() throws Exception; }
	
	private static synchronized Game game() throws InterruptedException {
		if (game == null) {
			CountDownLatch created = new CountDownLatch(1);
			game = new Game() {
				@Override
				public void create() {
					super.create();
					// Recorded before any frame runs, so it shows the state the controller entered
					// on its own.
					firstState = stateController.getCurrentActiveState().getStateType();
					created.countDown();
				}
			};
			// The Lwjgl3Application constructor runs the window's loop and does not return, so it
			// gets its own thread. The thread is a daemon so it never keeps the test JVM alive.
			Thread thread = new Thread(() -> {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setTitle("FTH test");
				config.setWindowedMode(1056, 594);
				config.disableAudio(true);
				new Lwjgl3Application(game, config);
			}, "game");
			thread.setDaemon(true);
			thread.start();
			if (!created.await(120, TimeUnit.SECONDS)) {
				throw new IllegalStateException("the game did not start");
			}
		}
		return game;
	}
	
	public static <T> T onGlThread(Callable<T> code) throws Exception {
		game();
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			// Saved and restored in finally, because frames replaces Gdx.input with a fake.
			Input input = Gdx.input;
			try {
				// Any Throwable, assertion failures included, is carried back to the waiting test
				// thread.
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			} finally {
				Gdx.input = input;
			}
		});
		try {
			// Waits up to five minutes; a timeout surfaces as a TimeoutException.
			return result.get(300, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// Exceptions, checked or unchecked, are rethrown as they are. Errors such as a failed
			// assert come back wrapped in a new AssertionError.
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw new AssertionError(e.getCause());
		}
	}
	
	public static void onGlThread(GlCode code) throws Exception {
		// Adapts void test code to the Callable form, with null as the result.
		onGlThread(() -> { code.run(); return null; });
	}
	
	/** The state the game was in right after it started. */
	public static StateType firstState() { return firstState; }
	
	public static StateController controller() { return game.stateController; }
	
	@SuppressWarnings("unchecked")
	public static <T extends ModuleParent> T module(ModuleParent.ModuleType type) {
		return (T) State.getModule(type);
	}
	
	/**
	 * Runs whole frames of the game, as its window does, with the given keys held down and the
	 * given keys just pressed (for the first frame only). Call it on the GL thread.
	 */
	public static void frames(int count, Set<Integer> held, Set<Integer> justPressed) {
		for (int i = 0; i < count; i++) {
			// justPressed applies only to the first frame, like a real key press, while held keys
			// last for every frame.
			Gdx.input = keys(held, i == 0 ? justPressed : Set.of());
			// Draws into the back buffer without presenting it, so rgb can read the result in the
			// same GL-thread call.
			game.render();
		}
	}
	
	public static void frames(int count) { frames(count, Set.of(), Set.of()); }
	
	/** Presses one key for one frame, with the other keys held. */
	public static void press(int key, Integer... held) { frames(1, Set.of(held), Set.of(key)); }
	
	/**
	 * The colour (0xRRGGBB) of the virtual-screen pixel at (x, y) in the frame last drawn by
	 * frames, read from the back buffer before it is shown.
	 */
	public static int rgb(int x, int y) {
		// Window pixels per virtual pixel, for example 1056 / 352 = 3.
		int scale = View.getWidth() / View.getScaledWidth();
		GL11.glReadBuffer(GL11.GL_BACK);
		// Samples the middle of the scale-by-scale block and flips y, since GL rows count up from
		// the bottom. At scale 3 with a height of 594, y 0 reads row 594 - 0 - 1 - 1 = 592.
		byte[] p = ScreenUtils.getFrameBufferPixels(x * scale + scale / 2, View.getHeight() - y * scale - scale / 2 - 1, 1, 1, false);
		// The bytes are RGBA; each is masked to stay unsigned, and alpha is dropped.
		return (p[0] & 0xFF) << 16 | (p[1] & 0xFF) << 8 | (p[2] & 0xFF);
	}
	
	/** Enters play mode through the game's own states, unless it is in play already. */
	public static void enterPlay() {
		if (controller().getCurrentActiveState().getStateType() != StateType.PLAY) {
			controller().changeStates(StateType.PLAY);
			// One frame runs straight after the change, before the test carries on.
			frames(1);
		}
	}
	
	/** An Input that reads only the given keys; every other question gets false, 0 or null. */
	static Input keys(Set<Integer> held, Set<Integer> justPressed) {
		return (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				// A key in justPressed also counts as held during that frame.
				case "isKeyPressed": return held.contains(args[0]) || justPressed.contains(args[0]);
				case "isKeyJustPressed": return justPressed.contains(args[0]);
				default:
					Class<?> type = method.getReturnType();
					// Primitive returns get zero values, because a null returned from the proxy
					// for a primitive type would fail when unboxed.
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					if (type == long.class) return 0L;
					return null;
			}
		});
	}
}
