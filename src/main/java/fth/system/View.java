/*
 * checkAndUpdateScale reads the back buffer size and, only when it has changed, picks a whole
 * scale, sizes the virtual screen and resets the y-down camera. The map window getters then place
 * the frame centred in that virtual screen. All state is static and shared, so every caller sees
 * the latest size. Until the first update, the camera covers exactly the frame.
 */
package fth.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;

/**
 * The game draws to a virtual screen with y pointing down, at least FRAME_WIDTH by FRAME_HEIGHT.
 * The window shows it at the largest whole scale that fits; extra room widens the virtual screen,
 * and the frame stays centred in it.
 */
public class View {
	private static final int FRAME_WIDTH = 352;
	private static final int FRAME_HEIGHT = 198;
	// The map window's top-left corner inside the frame, and its size (one room).
	private static final int MAP_WINDOW_OFFSET = 11;
	private static final int MAP_WINDOW_WIDTH = 256;
	private static final int MAP_WINDOW_HEIGHT = 176;
	
	private static int width;
	private static int height;
	private static int scaledWidth = FRAME_WIDTH;
	private static int scaledHeight = FRAME_HEIGHT;
	private static OrthographicCamera camera = new OrthographicCamera();
	static {
		// true flips y, so (0, 0) is the top-left corner.
		camera.setToOrtho(true, scaledWidth, scaledHeight);
	}
	
	/**
	 * The window's size in pixels.
	 */
	public static int getWidth() { return width; }
	public static int getHeight() { return height; }
	
	/**
	 * Window size divided by the whole scale, never below the frame size.
	 */
	public static int getScaledWidth() { return scaledWidth; }
	public static int getScaledHeight() { return scaledHeight; }
	
	public static OrthographicCamera getCamera() { return camera; }
	public static Matrix4 getCameraMatrix() { return camera.combined; }
	
	public static void checkAndUpdateScale() {
		int newWidth = Gdx.graphics.getBackBufferWidth();
		int newHeight = Gdx.graphics.getBackBufferHeight();
		// Skipped when the size is unchanged, or when the buffer has no size, as happens while the
		// window is minimised.
		if (newWidth == width && newHeight == height || newWidth <= 0 || newHeight <= 0) {
			return;
		}
		width = newWidth;
		height = newHeight;
		// 1056 by 594 gives scale 3 and a 352 by 198 virtual screen. 1200 by 700 also gives scale
		// 3, but a 400 by 233 virtual screen. Windows smaller than the frame still get scale 1.
		int scale = Math.max(1, Math.min(width / FRAME_WIDTH, height / FRAME_HEIGHT));
		scaledWidth = Math.max(FRAME_WIDTH, width / scale);
		scaledHeight = Math.max(FRAME_HEIGHT, height / scale);
		camera.setToOrtho(true, scaledWidth, scaledHeight);
	}
	
	/**
	 * The frame's left edge is half the spare width in, plus the offset: with a scaled width of
	 * 400, that is 200 - 176 + 11 = 35.
	 */
	public static int getMapRenderWindowX() { return scaledWidth / 2 - FRAME_WIDTH / 2 + MAP_WINDOW_OFFSET; }
	public static int getMapRenderWindowY() { return scaledHeight / 2 - FRAME_HEIGHT / 2 + MAP_WINDOW_OFFSET; }
	
	public static int getMapRenderAreaStartX() { return getMapRenderWindowX(); }
	public static int getMapRenderAreaStartY() { return getMapRenderWindowY(); }
	/**
	 * 256 by 176 holds Room's 16 by 11 cells at 16 pixels each.
	 */
	public static int getMapRenderAreaEndX() { return getMapRenderWindowX() + MAP_WINDOW_WIDTH; }
	public static int getMapRenderAreaEndY() { return getMapRenderWindowY() + MAP_WINDOW_HEIGHT; }
}
