/*
 * Default generation settings: six-by-six screens, branches of five rooms with sub-branches of
 * three, four biomes, one of each container type at start up to five, and fixed drop rates.
 */
package fth.map.procgen.templates;

import fth.map.procgen.biome.Desert;
import fth.map.procgen.biome.Forest;
import fth.map.procgen.biome.Mountains;
import fth.map.procgen.biome.Water;

public class Default extends ProcGenTemplate
{
	public Default()
	{
		screenWidth = 6;
		screenHeight = 6;
		initialRoomBranchLength = 5;
		roomSubBranchLength = 3;
		// The parent list starts empty, so after this it holds exactly these four biomes in this
		// order.
		allowedBiomes.clear();
		allowedBiomes.add(new Mountains());
		allowedBiomes.add(new Desert());
		allowedBiomes.add(new Forest());
		allowedBiomes.add(new Water());
		
		startingArrowQuivers = 1;
		maximumArrowQuivers = 5;
		startingBombBags = 1;
		maximumBombBags = 5;
		startingRupeeBags = 1;
		maximumRupeeBags = 5;
		startingKeyBags = 1;
		maximumKeyBags = 5;
		
		arrowsDropRate = 15;
		bombsDropRate = 20;
		heartsDropRate = 10;
		rupeesDropRate = 2;
		keysDropRate = 40;
		
	}
}
