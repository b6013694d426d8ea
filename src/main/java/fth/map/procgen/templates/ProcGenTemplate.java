/*
 * Holds the settings for procedural map generation: screen dimensions, room branch lengths, the
 * biomes allowed, starting and maximum counts for arrow, bomb, rupee and key containers, and
 * per-item drop rates. Subclasses such as Default assign the protected fields in their
 * constructors, and callers read them through the getters. Any field a subclass leaves unset keeps
 * Java's default of zero or null.
 */
package fth.map.procgen.templates;

import fth.map.procgen.biome.Biome;
import fth.map.tiles.MapTilesModule.Tileset;
import fth.system.Utilities;
import fth.system.YMLDataMap;

import java.util.ArrayList;

public class ProcGenTemplate 
{
	private YMLDataMap template;
	protected int seed;
	protected int screenWidth;
	protected int screenHeight;
	protected int initialRoomBranchLength;
	protected int roomSubBranchLength;
	protected Tileset baseTileset;
	
	/**
	 * Each call returns Utilities.randomInt with a bound of 1000, widened to long; the seed field
	 * is not read here.
	 */
	public long getSeed() { return Utilities.randomInt(1000); }
	public int getScreenWidth() { return screenWidth; }
	public int getScreenHeight() { return screenHeight; }
	public int getInitialRoomBranchLength() { return initialRoomBranchLength; }
	public int getRoomSubBranchLength() { return roomSubBranchLength; }
	public Tileset getBaseTileset() { return baseTileset; }
	
	/**
	 * Starts empty for subclasses to fill; the getter returns this same list, so callers that
	 * change it change the template.
	 */
	protected ArrayList<Biome> allowedBiomes = new ArrayList<Biome>();
	protected int startingArrowQuivers;
	protected int maximumArrowQuivers;
	
	protected int startingBombBags;
	protected int maximumBombBags;
	
	protected int startingRupeeBags;
	protected int maximumRupeeBags;

	protected int startingKeyBags;
	protected int maximumKeyBags;
	
	/**
	 * These stay zero unless a subclass assigns them, as Default does.
	 */
	protected int arrowsDropRate;
	protected int bombsDropRate;
	protected int heartsDropRate;
	protected int rupeesDropRate;
	protected int keysDropRate;
	
	public ArrayList<Biome> getAllowedBiomes() { return allowedBiomes; }
	
	public int getStartingArrowQuivers() { return startingArrowQuivers; }
	public int getMaximumArrowQuivers() { return maximumArrowQuivers; }
	
	public int getStartingBombBags() { return startingBombBags; }
	public int getMaximumBombBags() { return maximumBombBags; }
	
	public int getStartingRupeeBags() { return startingRupeeBags; }
	public int getMaximumRupeeBags() { return maximumRupeeBags; }

	public int getStartingKeyBags() { return startingKeyBags; }
	public int getMaximumKeyBags() { return maximumKeyBags; }
	
	public int getArrowsDropRate() { return arrowsDropRate; }
	public int getBombsDropRate() { return bombsDropRate; }
	public int getHeartsDropRate() { return heartsDropRate; }
	public int getRupeesDropRate() { return rupeesDropRate; }
	public int getKeysDropRate() { return keysDropRate; }
}
