package fth.particles;

import fth.GameHarness;
import fth.statemachine.ModuleParent.ModuleType;

/** Reads how many particles the game's particle module holds. */
public final class Particles {
	/**
	 * Gives tests outside the particle module the size of its particle list, fetched through the
	 * game harness.
	 */
	public static int count() {
		return ((ParticleModule) GameHarness.module(ModuleType.PARTICLE)).particles.size();
	}
}
