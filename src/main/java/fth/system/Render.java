/*
 * Callers bracket their drawing with startBatch and endBatch, or with startShape and endShape. The
 * start methods load a camera's projection, and the shape pair also turns GL blending on and off.
 * Each end must follow its matching start, because the end methods use the fields directly and so
 * need a renderer that has already been made.
 */
package fth.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

/**
 * One sprite batch and one shape renderer shared by the whole game, made on first use (a GL
 * context must exist by then).
 */
public class Render {
	private static SpriteBatch batch;
	private static ShapeRenderer shapeRenderer;
	
	public static SpriteBatch getBatch() {
		if (batch == null) {
			batch = new SpriteBatch();
		}
		return batch;
	}
	
	public static ShapeRenderer getShapeRenderer() {
		if (shapeRenderer == null) {
			shapeRenderer = new ShapeRenderer();
		}
		return shapeRenderer;
	}
	
	/**
	 * Sets the View camera first, since other callers may leave their own matrix on the batch.
	 */
	public static void startBatch() {
		getBatch().setProjectionMatrix(View.getCameraMatrix());
		// getBatch above has made the batch, so the field is set by this point.
		batch.begin();
	}
	
	public static void endBatch() { batch.end(); }
	
	public static void startShape(ShapeType type) { startShape(View.getCamera(), type); }
	
	/**
	 * Blending is on, so translucent colours shade what is beneath them.
	 */
	public static void startShape(OrthographicCamera camera, ShapeType type) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Standard alpha blending: a shade with alpha 0.3 keeps 70% of the colour beneath it.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		getShapeRenderer().setProjectionMatrix(camera.combined);
		shapeRenderer.begin(type);
	}
	
	public static void endShape() {
		shapeRenderer.end();
		// Blending is switched off again, so later drawing starts with it off.
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
}
