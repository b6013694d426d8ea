/*
 * Holds a light's tile position, which can be moved as its owner moves, and its fixed reach and
 * strength.
 */
package fth.lighting;

/**
 * A light on a map tile. Reach is in tiles; strength is in tenths, so 10 lights its own tile
 * fully.
 */
public class Light {
	private int lightX;
	private int lightY;
	private byte reach;
	private byte strength;
	
	public Light(int lightX, int lightY, byte reach, byte strength) {
		this.lightX = lightX;
		this.lightY = lightY;
		this.reach = reach;
		// LightingModule divides strength by 10, so a strength of 5 adds half light at the centre
		// tile.
		this.strength = strength;
	}
	
	public int getLightX() { return lightX; }
	public void setLightX(int lightX) { this.lightX = lightX; }
	public int getLightY() { return lightY; }
	public void setLightY(int lightY) { this.lightY = lightY; }
	public byte getReach() { return reach; }
	public byte getStrength() { return strength; }
}
