/*
 * Keeps a fixed set of 150 stars, rebuilt each time the state is initialized. It moves every star
 * once per update and draws them all inside one filled shape batch.
 */
package fth.background;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.statemachine.ModuleParent;
import fth.system.Render;

import java.util.ArrayList;

/**
 * The field of drifting stars behind the title and play screens.
 */
public class BackgroundModule extends ModuleParent {
	private static final int STAR_COUNT = 150;
	
	private ArrayList<Star> stars = new ArrayList<Star>();
	
	public BackgroundModule() {
		moduleType = ModuleType.BACKGROUND;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		
		// Clearing first means that entering a state again replaces the stars instead of adding a
		// second set.
		stars.clear();
		for (int i = 0; i < STAR_COUNT; i++) {
			stars.add(new Star());
		}
		initialized = true;
	}
	
	@Override
	public void uninitializeState() {
		super.uninitializeState();
		initialized = false;
	}
	
	@Override
	public void update() {
		for (Star s : stars) {
			s.update();
		}
	}
	
	@Override
	public void render() {
		// Every star draws while this one filled shape renderer is open.
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		for (Star s : stars) {
			s.render();
		}
		Render.endShape();
	}
}
