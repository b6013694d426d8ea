/*
 * Each update clears a per-tile light grid and adds into it the lights of active mobs and of
 * pickups on the ground, capping each tile at 1. Render then draws a near-black square over every
 * tile in the map window, with alpha set to the current time's ambient darkness reduced by that
 * tile's light. The grid is sized from the map in initializeState, so the map must exist before
 * this module initializes. Update must run before render for the shading to match this frame.
 * Drawing is clipped to the map render area with a scissor.
 */
package fth.lighting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import fth.TimeModule.TimeOfDay;
import fth.items.ConsumableItemPickup;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.View;

import java.util.Arrays;

/**
 * Darkens the map by the time of day and brightens it around the lights of mobs and pickups. The
 * light on every tile is worked out in update and drawn as one translucent square per tile.
 */
public class LightingModule extends ModuleParent {
	private float[][] lightLevel;
	
	public LightingModule() {
		moduleType = ModuleType.LIGHTING;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		// Indexed [x][y], like map.getMap(), and sized from its first column.
		lightLevel = new float[map.getMap().length][map.getMap()[0].length];
		initialized = true;
	}
	
	@Override
	public void uninitializeState() {
		super.uninitializeState();
		initialized = false;
	}
	
	/**
	 * How dark each time of day leaves an unlit tile, from 0 (no shade) to 1 (black).
	 */
	static float getAmbientDarkness(TimeOfDay timeOfDay) {
		switch (timeOfDay) {
			case NIGHT:   return 0.75f;
			case DAWN:    return 0.45f;
			case MORNING: return 0.15f;
			case EVENING: return 0.25f;
			case DUSK:    return 0.5f;
			// Any other time of day gets 0, which makes render skip all drawing.
			default:      return 0f;
		}
	}
	
	@Override
	public void update() {
		// Rebuilt from zero on every update, so a light that moved or vanished leaves nothing
		// behind.
		for (float[] column : lightLevel) {
			Arrays.fill(column, 0f);
		}
		for (Mob m : mob.getActiveMobs()) {
			addLight(m.getLight());
		}
		for (ConsumableItemPickup c : consumable.getItemsOnGround()) {
			addLight(c.getLight());
		}
	}
	
	/**
	 * Light falls off with distance and reaches reach tiles out; light from several sources adds
	 * up to full.
	 */
	private void addLight(Light light) {
		if (light == null) {
			return;
		}
		int reach = light.getReach();
		for (int x = -reach; x <= reach; x++) {
			for (int y = -reach; y <= reach; y++) {
				int lightX = light.getLightX() + x;
				int lightY = light.getLightY() + y;
				// The lit area is a disc, not a square: with reach 3, the corner (3, 3) lies at
				// distance 4.24 and is skipped.
				double distance = Math.sqrt(x * x + y * y);
				if (distance > reach || map.isOutOfBoundsOfUsableMap(lightX, lightY)) {
					continue;
				}
				// Dividing by reach + 1 rather than reach leaves the outermost ring some light.
				// With strength 10 and reach 3, a tile gets 1 at the centre, 0.75 one tile out and
				// 0.25 at distance 3.
				float amount = light.getStrength() / 10f * (float) (1 - distance / (reach + 1));
				// The cap at 1 keeps overlapping lights from pushing getDarkness below zero.
				lightLevel[lightX][lightY] = Math.min(1f, lightLevel[lightX][lightY] + amount);
			}
		}
	}
	
	/**
	 * The shade left on a tile: the time of day's darkness, less the light that reaches it.
	 */
	public float getDarkness(int tileX, int tileY) {
		// At NIGHT (0.75), a tile with light 0.6 keeps 0.75 * 0.4 = 0.3 shade.
		return getAmbientDarkness(time.getCurrentTime()) * (1 - lightLevel[tileX][tileY]);
	}
	
	@Override
	public void render() {
		if (getAmbientDarkness(time.getCurrentTime()) == 0) {
			return;
		}
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(View.getMapRenderAreaStartX(), View.getMapRenderAreaStartY(), View.getMapRenderAreaEndX() - View.getMapRenderAreaStartX(), View.getMapRenderAreaEndY() - View.getMapRenderAreaStartY());
		// Converts the map area from virtual-screen coordinates into window pixels for the GL
		// scissor test, so shade squares cannot spill onto the frame around the map.
		ScissorStack.calculateScissors(View.getCamera(), Render.getBatch().getTransformMatrix(), clipBounds, scissors);
		// pushScissors returns false for an area with no size, and then nothing is drawn or
		// popped.
		if (ScissorStack.pushScissors(scissors)) {
			Render.startShape(ShapeRenderer.ShapeType.Filled);
			// One Color is reused for every tile, with only its alpha changing; setColor copies it
			// into the renderer.
			Color shade = new Color(0f, 0f, 0.05f, 0f);
			for (int x = 0; x < lightLevel.length; x++) {
				for (int y = 0; y < lightLevel[x].length; y++) {
					float renderX = map.getMapRenderX() + x * MapModule.TILE_SIZE;
					float renderY = map.getMapRenderY() + y * MapModule.TILE_SIZE;
					// Only tiles that map.outOfBoundsOfMapWindow accepts are drawn; the scissor
					// trims whatever still overhangs.
					if (!map.outOfBoundsOfMapWindow((int) renderX, (int) renderY)) {
						shade.a = getDarkness(x, y);
						Render.getShapeRenderer().setColor(shade);
						Render.getShapeRenderer().rect(renderX, renderY, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
					}
				}
			}
			Render.endShape();
			// Popped only inside the if, so that each pop pairs with a successful push.
			ScissorStack.popScissors();
		}
	}
}
