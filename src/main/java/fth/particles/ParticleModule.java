/*
 * Each particle gets a type and a colour, or a palette to draw one from, plus a random speed and
 * lifetime inside its type's ranges; all particles live in one list. Every update first ages all
 * particles and drops the expired ones. It then bounces and moves the rest, and slows or jitters
 * them according to type. Each of the three render methods draws a subset of types as one-pixel
 * squares offset by the map's render origin, with alpha fading as life runs out. Callers choose
 * the draw layer by which method they call.
 */
package fth.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.CollisionModule.CollisionHeight;
import fth.CollisionModule.CollisionType;
import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.Utilities;

import java.util.ArrayList;

/**
 * One-pixel particles in map pixel coordinates. Each moves, slows and fades by its type, and
 * bounces off the walls of the collision map that stand at least as high as it flies.
 */
public class ParticleModule extends ModuleParent {
	public enum ParticleType {
		/**
		 * The columns are: the wall height the particle flies at, its speed range in pixels per
		 * update, and its lifetime range in updates.
		 */
		FIRE             (CollisionHeight.HIGH,   0.05f, 0.2f,  20,  40),
		SMOKE            (CollisionHeight.HIGH,   0.05f, 0.2f,  60, 120),
		MAGIC_SMOKE      (CollisionHeight.HIGH,   0.02f, 0.15f, 60, 100),
		BLOOD            (CollisionHeight.LOW,    0.5f,  1.5f, 200, 300),
		OBLITERATE       (CollisionHeight.MEDIUM, 1f,    3f,    30,  60),
		DISCOMBOBULATION (CollisionHeight.MEDIUM, 0.3f,  1.5f,  40,  80);
		
		private CollisionHeight height;
		private float minSpeed, maxSpeed;
		private int minLife, maxLife;
		
		ParticleType(CollisionHeight height, float minSpeed, float maxSpeed, int minLife, int maxLife) {
			this.height = height;
			this.minSpeed = minSpeed;
			this.maxSpeed = maxSpeed;
			this.minLife = minLife;
			this.maxLife = maxLife;
		}
	}
	
	/**
	 * A small palette; each particle takes one of its colours at random.
	 */
	public enum ParticleSet {
		FIRE_YELLOW (Color.YELLOW, Color.GOLD, Color.WHITE),
		FIRE_RED    (Color.RED, Color.ORANGE, Color.SCARLET),
		BLOOD_RED   (Color.RED, Color.FIREBRICK, Color.MAROON),
		GRAY        (Color.GRAY, Color.DARK_GRAY, Color.LIGHT_GRAY);
		
		private Color[] colors;
		
		ParticleSet(Color... colors) { this.colors = colors; }
		
		/**
		 * randomInt(n) returns 0 to n - 1, so every listed colour can come up. The returned Color
		 * is shared, and addParticle copies it.
		 */
		Color getRandomColor() { return colors[Utilities.randomInt(colors.length)]; }
	}
	
	static class Particle {
		ParticleType type;
		float x, y, speedX, speedY;
		Color color;
		int life, lifeMax;
		
		/**
		 * Fades linearly from the colour's own alpha: at life 50 of 100, an opaque colour gives
		 * 0.5.
		 */
		float getAlpha() { return color.a * life / lifeMax; }
	}
	
	ArrayList<Particle> particles = new ArrayList<Particle>();
	
	public ParticleModule() {
		moduleType = ModuleType.PARTICLE;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		particles.clear();
		initialized = true;
	}
	
	@Override
	public void uninitializeState() {
		super.uninitializeState();
		initialized = false;
	}
	
	public void newParticle(float x, float y, ParticleType type, ParticleSet set) {
		newParticle(x, y, type, set.getRandomColor());
	}
	
	/**
	 * Fire and smoke rise; the other types fly off in a random direction.
	 */
	public void newParticle(float x, float y, ParticleType type, Color color) {
		float angle = Utilities.randomFloat() * 360f;
		if (type == ParticleType.FIRE || type == ParticleType.SMOKE || type == ParticleType.MAGIC_SMOKE) {
			// 270 degrees is straight up on the y-down screen, and the spread puts the angle
			// between 240 and 300.
			angle = 270f + (Utilities.randomFloat() - 0.5f) * 60f;
		}
		addParticle(x, y, angle, type, color);
	}
	
	public void newParticle(float x, float y, float angle, ParticleType type, ParticleSet set) {
		newParticle(x, y, angle, type, set.getRandomColor());
	}
	
	/**
	 * The angle is in degrees, 0 east and 90 down the screen; the particle leaves within 30
	 * degrees of it.
	 */
	public void newParticle(float x, float y, float angle, ParticleType type, Color color) {
		addParticle(x, y, angle + (Utilities.randomFloat() - 0.5f) * 60f, type, color);
	}
	
	Particle addParticle(float x, float y, float angle, ParticleType type, Color color) {
		Particle p = new Particle();
		p.type = type;
		p.x = x;
		p.y = y;
		// Uniform between the type's bounds; FIRE, for example, gets 0.05 to 0.2 pixels per
		// update.
		float speed = type.minSpeed + Utilities.randomFloat() * (type.maxSpeed - type.minSpeed);
		// With y pointing down, an angle of 90 gives a positive speedY, which moves down the
		// screen.
		p.speedX = (float) Math.cos(Math.toRadians(angle)) * speed;
		p.speedY = (float) Math.sin(Math.toRadians(angle)) * speed;
		// Copied so that changes made through a particle never alter a shared palette colour.
		p.color = new Color(color);
		// Both bounds are included, so BLOOD lives 200 to 300 updates.
		p.lifeMax = Utilities.randomInt(type.minLife, type.maxLife);
		p.life = p.lifeMax;
		particles.add(p);
		return p;
	}
	
	@Override
	public void update() {
		// Ageing and removal happen before the loop, so nothing is removed while the list is being
		// iterated. A particle with lifeMax 20 moves 19 times.
		particles.removeIf(p -> --p.life <= 0);
		for (Particle p : particles) {
			// Checked before moving, so the particle turns away instead of entering the wall
			// pixel.
			bounce(p);
			p.x += p.speedX;
			p.y += p.speedY;
			// Thrown particles slow down and come to rest; rising ones keep drifting.
			if (p.type == ParticleType.BLOOD || p.type == ParticleType.OBLITERATE || p.type == ParticleType.DISCOMBOBULATION) {
				// Speed shrinks by 7% each update: a speed of 3 falls to about 1.45 after 10
				// updates.
				p.speedX *= 0.93f;
				p.speedY *= 0.93f;
			}
			if (p.type == ParticleType.MAGIC_SMOKE) {
				// Only sideways drift is added, so magic smoke keeps its rise while it wavers.
				p.speedX += (Utilities.randomFloat() - 0.5f) * 0.05f;
			}
		}
	}
	
	/**
	 * A wall pixel ahead turns the particle away from the side it belongs to, when the wall is at
	 * least as high as the particle flies.
	 */
	void bounce(Particle p) {
		// The pixel the particle would enter this update, truncated to whole map pixels.
		int nextX = (int) (p.x + p.speedX);
		int nextY = (int) (p.y + p.speedY);
		CollisionHeight wallHeight = collision.getParticleCollisionHeight(nextX, nextY);
		// A null height means no wall. Heights compare by CollisionHeight's declaration order, and
		// a wall that sorts below the type's height is ignored.
		if (wallHeight == null || wallHeight.ordinal() < p.type.height.ordinal()) {
			return;
		}
		CollisionType side = collision.getCollisionType(nextX, nextY);
		// Only the velocity component that faces the wall changes. Its sign is forced rather than
		// negated, so a particle already moving away is not sent back. Types not listed here leave
		// the speed unchanged.
		switch (side) {
			case NORTH_HIGH: case NORTH_MEDIUM: case NORTH_LOW:
				p.speedY = -Math.abs(p.speedY);
				break;
			case SOUTH_HIGH: case SOUTH_MEDIUM: case SOUTH_LOW:
				p.speedY = Math.abs(p.speedY);
				break;
			case WEST_HIGH: case WEST_MEDIUM: case WEST_LOW:
				p.speedX = -Math.abs(p.speedX);
				break;
			case EAST_HIGH: case EAST_MEDIUM: case EAST_LOW:
				p.speedX = Math.abs(p.speedX);
				break;
		}
	}
	
	/**
	 * Blood lies on the ground, under mobs and pickups.
	 */
	public void renderBottom() {
		render(ParticleType.BLOOD);
	}
	
	public void renderTop() {
		// Each render call opens and closes its own shape batch.
		render(ParticleType.FIRE, ParticleType.SMOKE, ParticleType.MAGIC_SMOKE, ParticleType.OBLITERATE);
	}
	
	/**
	 * The scattering pieces of taken pickups and dead mobs fly over the GUI frame.
	 */
	public void renderGUI() {
		render(ParticleType.DISCOMBOBULATION);
	}
	
	private void render(ParticleType... types) {
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		Color color = new Color();
		// Particles form the outer loop, so draw order follows creation order, not the order in
		// which the types were given.
		for (Particle p : particles) {
			for (ParticleType t : types) {
				if (p.type == t) {
					color.set(p.color);
					color.a = p.getAlpha();
					Render.getShapeRenderer().setColor(color);
					// Positions are map pixels, shifted by the map's render origin into
					// virtual-screen coordinates.
					Render.getShapeRenderer().rect(map.getMapRenderX() + p.x, map.getMapRenderY() + p.y, 1, 1);
				}
			}
		}
		Render.endShape();
	}
}
