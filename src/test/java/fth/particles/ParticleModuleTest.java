/*
 * Checks the particle module and the collision map it bounces against, with positions in pixels at
 * 16 per tile and every case run on the GL thread. One test runs each particle type through
 * updates until it is gone. The others build a rock and a bush with rockAndBush, which must
 * rebuild the collision state after editing the map. They then check how bounce turns particles at
 * each face, and how collision height lets fire clear the bush but not blood.
 */
package fth.particles;

import static fth.GameHarness.module;
import static fth.GameHarness.onGlThread;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static fth.PlayFixture.walls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.Color;

import fth.CollisionModule;
import fth.CollisionModule.CollisionHeight;
import fth.CollisionModule.CollisionType;
import fth.map.tiles.MapTilesModule;
import fth.particles.ParticleModule.Particle;
import fth.particles.ParticleModule.ParticleType;
import fth.statemachine.ModuleParent.ModuleType;

import org.junit.jupiter.api.Test;

class ParticleModuleTest {
	/**
	 * Looks the particle module up through the harness on each call rather than holding it.
	 */
	private static ParticleModule particles() { return module(ModuleType.PARTICLE); }
	
	/** A rock at (8, 5) and a bush at (11, 5) of the start screen, in the collision map. */
	private static void rockAndBush() {
		clearStartScreen(2, 2);
		walls(8, 5);
		MapTilesModule mapTiles = module(ModuleType.MAP_TILES);
		// Writes the bush tile ID straight into the major-topography layer of the map array; the
		// collision state is rebuilt next so it sees both the rock and the bush.
		map().getMap()[tileX(11)][tileY(5)][MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY.ordinal()] = mapTiles.getTileID(MapTilesModule.Tileset.BUSH_GREEN);
		((CollisionModule) module(ModuleType.COLLISION)).initializeState();
	}
	
	@Test
	void everyKindOfParticleMovesFadesAndEnds() throws Exception {
		onGlThread(() -> {
			clearStartScreen(2, 2);
			((CollisionModule) module(ModuleType.COLLISION)).initializeState();
			for (ParticleType type : ParticleType.values()) {
				// Clearing first leaves each type alone in the list, so the final contains check
				// sees only this particle's own ending.
				particles().particles.clear();
				Particle p = particles().addParticle(tileX(8) * 16, tileY(5) * 16, 270, type, Color.WHITE);
				float alpha = p.getAlpha();
				for (int i = 0; i < 10; i++) particles().update();
				assertTrue(p.y < tileY(5) * 16, type + " moves");
				assertTrue(p.getAlpha() < alpha, type + " fades");
				for (int i = 0; i < 300; i++) particles().update();
				assertFalse(particles().particles.contains(p), type + " ends");
			}
		});
	}
	
	@Test
	void aParticleTurnsAwayFromEachSideOfAWallAsHighAsItFlies() throws Exception {
		onGlThread(() -> {
			rockAndBush();
			ParticleModule module = particles();
			int left = tileX(8) * 16, top = tileY(5) * 16;
			// Each particle starts one pixel outside a face of the rock, level with that face's
			// middle, and bounce must leave its speed pointing away from the rock on that axis.
			Particle fromWest = module.addParticle(left - 1, top + 8, 0, ParticleType.OBLITERATE, Color.WHITE);
			Particle fromEast = module.addParticle(left + 16, top + 8, 180, ParticleType.OBLITERATE, Color.WHITE);
			Particle fromNorth = module.addParticle(left + 8, top - 1, 90, ParticleType.OBLITERATE, Color.WHITE);
			Particle fromSouth = module.addParticle(left + 8, top + 16, 270, ParticleType.OBLITERATE, Color.WHITE);
			for (Particle p : new Particle[] { fromWest, fromEast, fromNorth, fromSouth }) module.bounce(p);
			assertTrue(fromWest.speedX < 0);
			assertTrue(fromEast.speedX > 0);
			assertTrue(fromNorth.speedY < 0);
			assertTrue(fromSouth.speedY > 0);
			
			// Fire flies over the lower bush; blood does not.
			int bushLeft = tileX(11) * 16;
			Particle fire = module.addParticle(bushLeft - 1, top + 8, 0, ParticleType.FIRE, Color.WHITE);
			// Setting speedX directly makes the expected value exact: fire keeps 1 because it
			// flies above a MEDIUM wall, while blood is turned back.
			fire.speedX = 1;
			Particle blood = module.addParticle(bushLeft - 1, top + 8, 0, ParticleType.BLOOD, Color.WHITE);
			blood.speedX = 1;
			module.bounce(fire);
			module.bounce(blood);
			assertEquals(1, fire.speedX);
			assertTrue(blood.speedX < 0);
		});
	}
	
	@Test
	void theCollisionMapGivesEachWallPixelsHeightAndSide() throws Exception {
		onGlThread(() -> {
			rockAndBush();
			CollisionModule collision = module(ModuleType.COLLISION);
			int left = tileX(8) * 16, top = tileY(5) * 16, bushLeft = tileX(11) * 16;
			assertEquals(CollisionHeight.HIGH, collision.getParticleCollisionHeight(left + 8, top));
			assertEquals(CollisionType.NORTH_HIGH, collision.getCollisionType(left + 8, top));
			// Column left + 15 is the rock's last pixel column, so its right edge reads as the
			// east side.
			assertEquals(CollisionType.EAST_HIGH, collision.getCollisionType(left + 15, top + 8));
			assertEquals(CollisionHeight.MEDIUM, collision.getParticleCollisionHeight(bushLeft, top + 8));
			assertEquals(CollisionType.WEST_MEDIUM, collision.getCollisionType(bushLeft, top + 8));
			// A pixel just left of the rock and coordinates below zero both give null for height
			// and type.
			assertNull(collision.getParticleCollisionHeight(left - 1, top + 8));
			assertNull(collision.getCollisionType(left - 1, top + 8));
			assertNull(collision.getParticleCollisionHeight(-1, 5));
			assertNull(collision.getCollisionType(5, -1));
		});
	}
}
