/*
 * Holds the shared Random with its seeding helpers, a single-slot stopwatch that prints elapsed
 * milliseconds, and a grid bounds test. The stopwatch keeps one start time, so nested startTimer
 * calls overwrite each other.
 */
package fth.system;

import java.util.Random;

/**
 * Shared helpers. Every random call in the game draws from the one Random below, so seeding it
 * makes map generation repeatable.
 */
public class Utilities {
	private static Random random = new Random();
	private static long timerStart;
	
	public static void startTimer() { timerStart = System.nanoTime(); }
	
	public static void endTimer(String label) {
		System.out.println(label + ((System.nanoTime() - timerStart) / 1000000) + " ms");
	}
	
	/**
	 * Returns a value from 0 to n - 1.
	 */
	public static int randomInt(int n) { return random.nextInt(n); }
	
	/**
	 * Both ends are included, so randomInt(-2, 2) gives one of five values.
	 */
	public static int randomInt(int min, int max) { return min + random.nextInt(max - min + 1); }
	
	public static float randomFloat() { return random.nextFloat(); }
	
	public static void setSeed(long seed) { random.setSeed(seed); }
	
	/**
	 * Reseeds from the clock, which undoes any fixed setSeed.
	 */
	public static void resetSeed() { random.setSeed(System.nanoTime()); }
	
	public static boolean isOutOfBounds(int width, int height, int x, int y) {
		// Valid cells run from 0 to width - 1 and from 0 to height - 1.
		return x < 0 || y < 0 || x >= width || y >= height;
	}
}
