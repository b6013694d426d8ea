/*
 * Tracks the player's arrows, bombs, keys and rupees, plus the pickups lying on the map and the
 * bombs that have been dropped. initializeState reads starting and maximum bag counts from the
 * procedural template, and each update recomputes the caps from the current bag counts. Pickups
 * and bombs are removed through flagForRemoval lists, which update drains only after its loop. A
 * turn calls executeTurn repeatedly until every bomb reports done, then cleanupTurn ages the
 * pickups and bombs.
 */
package fth.items;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.map.procgen.templates.ProcGenTemplate;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;
import fth.system.Utilities;

import java.util.ArrayList;

/**
 * This module holds all consumables that can be used by the player.
 * Consumables are items that quickly decrease or increase totals when
 * used, the player can hold a maximum of the consumable on them at a time.
 * The Consumable Module also handles item pickups that are on the ground
 * and the bombs that are currently active.
 */
public class ConsumableModule extends ModuleParent
{
    /**
     * Capacity given by each bag or quiver; update multiplies these by the current bag counts, so
     * 3 bomb bags give a cap of 30 bombs.
     */
    private static final int RUPEE_BAG_VALUE = 100000;
    private static final int BOMB_BAG_VALUE = 10;
    private static final int KEY_BAG_VALUE = 5;
    private static final int ARROW_QUIVER_VALUE = 20;

    private boolean turnComplete = true;

    private int totalArrows;
    private int maximumArrows;
    private int arrowQuiversCurrent;
    private int arrowQuiversTotal;

    private int totalBombs;
    private int maximumBombs;
    private int bombBagsCurrent;
    private int bombBagsTotal;

    private int totalKeys;
    private int maximumKeys;
    private int keyBagsCurrent;
    private int keyBagsTotal;

    private int totalRupees;
    private int maximumRupees;
    private int rupeeBagsCurrent;
    private int rupeeBagsTotal;

    private ArrayList<ConsumableItemPickup> itemsOnGround;
    /**
     * Holds pickups flagged during iteration of itemsOnGround; update removes them afterwards.
     */
    private ArrayList<ConsumableItemPickup> itemsOnGroundRemove;

    public int getTotalArrows() { return totalArrows; }
    public int getTotalBombs() { return totalBombs; }
    public int getTotalKeys() { return totalKeys; }
    public int getTotalRupees() { return totalRupees; }

    public ArrayList<ConsumableItemPickup> getItemsOnGround() { return itemsOnGround; }

    private ArrayList<Bomb> activeBombs = new ArrayList<Bomb>();

    public ArrayList<Bomb> getActiveBombs() { return activeBombs; }

    private ArrayList<Bomb> bombsToRemove = new ArrayList<Bomb>();

    public ConsumableModule()
    {
	super();

	moduleType = ModuleType.CONSUMABLE;
    }

    @Override
    public void initializeState()
    {
	super.initializeState();

	ProcGenTemplate template = procGen.getProcTemplate();

	totalArrows = 0;
	maximumArrows = 0;
	arrowQuiversCurrent = template.getStartingArrowQuivers();
	arrowQuiversTotal = template.getMaximumArrowQuivers();

	// Bombs start full at starting bags times 10, while the other totals start at 0; every maximum
	// stays 0 until the first update computes it.
	totalBombs = template.getStartingBombBags() * BOMB_BAG_VALUE;
	maximumBombs = 0;
	bombBagsCurrent = template.getStartingBombBags();
	bombBagsTotal = template.getMaximumBombBags();

	totalKeys = 0;
	maximumKeys = 0;
	keyBagsCurrent = template.getStartingKeyBags();
	keyBagsTotal = template.getMaximumKeyBags();

	totalRupees = 0;
	maximumRupees = 0;
	rupeeBagsCurrent = template.getStartingRupeeBags();
	rupeeBagsTotal = template.getMaximumRupeeBags();

	itemsOnGround = new ArrayList<ConsumableItemPickup>();
	itemsOnGroundRemove = new ArrayList<ConsumableItemPickup>();

	initialized = true;
    }

    @Override
    public void uninitializeState()
    {
	super.uninitializeState();

	initialized = false;
    }

    @Override
    public void update()
    {
	for (ConsumableItemPickup c : itemsOnGround)
	{
	    c.update();
	}

	// Removal waits until here because removing from itemsOnGround inside the for-each above would
	// throw ConcurrentModificationException.
	itemsOnGround.removeAll(itemsOnGroundRemove);
	itemsOnGroundRemove.clear();

	activeBombs.removeAll(bombsToRemove);
	bombsToRemove.clear();

	// The caps follow the bag counts on every update, so a change to a bag count takes effect at
	// the next update.
	maximumArrows = arrowQuiversCurrent * ARROW_QUIVER_VALUE;
	maximumBombs = bombBagsCurrent * BOMB_BAG_VALUE;
	maximumKeys = keyBagsCurrent * KEY_BAG_VALUE;
	maximumRupees = rupeeBagsCurrent * RUPEE_BAG_VALUE;
    }

    @Override
    public void render()
    {
	// Bombs draw outside the sprite batch; pickups draw inside one startBatch/endBatch pair, and
	// debug outlines draw in a separate line-shape pass.
	for (Bomb b : activeBombs)
	{
	    b.render();
	}

	Render.startBatch();

	for (ConsumableItemPickup c : itemsOnGround)
	{
	    c.render();
	}

	Render.endBatch();

	if (State.getDebug() == true)
	{
	    Render.startShape(ShapeRenderer.ShapeType.Line);

	    for (ConsumableItemPickup c : itemsOnGround)
	    {
		c.renderDebug();
	    }

	    Render.endShape();
	}
    }

    public void flagForRemoval(ConsumableItemPickup item)
    {
	itemsOnGroundRemove.add(item);
    }

    public void flagForRemoval(Bomb bomb)
    {
	bombsToRemove.add(bomb);
    }

    /**
     * Adds only while below the cap, then clamps, so 18 arrows with a cap of 20 plus 3 ends at 20.
     */
    public void increaseArrows(int amount)
    {
	if (totalArrows < maximumArrows)
	{
	    totalArrows += amount;
	}

	if (totalArrows > maximumArrows)
	{
	    totalArrows = maximumArrows;
	}
    }

    /**
     * Subtracts only from a positive total, then floors at 0, so 2 arrows minus 5 ends at 0.
     */
    public void decreaseArrows(int amount)
    {
	if (totalArrows > 0)
	{
	    totalArrows -= amount;
	}

	if (totalArrows < 0)
	{
	    totalArrows = 0;
	}
    }

    /**
     * Before the first update the cap is 0, so a call then clamps the starting bombs down to 0.
     */
    public void increaseBombs(int amount)
    {
	if (totalBombs < maximumBombs)
	{
	    totalBombs += amount;
	}

	if (totalBombs > maximumBombs)
	{
	    totalBombs = maximumBombs;
	}
    }

    public void decreaseBombs(int amount)
    {
	if (totalBombs > 0)
	{
	    totalBombs -= amount;
	}

	if (totalBombs < 0)
	{
	    totalBombs = 0;
	}
    }

    public void increaseKeys(int amount)
    {
	if (totalKeys < maximumKeys)
	{
	    totalKeys += amount;
	}

	if (totalKeys > maximumKeys)
	{
	    totalKeys = maximumKeys;
	}
    }

    public void decreaseKeys(int amount)
    {
	if (totalKeys > 0)
	{
	    totalKeys -= amount;
	}

	if (totalKeys < 0)
	{
	    totalKeys = 0;
	}
    }

    public void increaseRupees(int amount)
    {
	if (totalRupees < maximumRupees)
	{
	    totalRupees += amount;
	}

	if (totalRupees > maximumRupees)
	{
	    totalRupees = maximumRupees;
	}
    }

    public void decreaseRupees(int amount)
    {
	if (totalRupees > 0)
	{
	    totalRupees -= amount;
	}

	if (totalRupees < 0)
	{
	    totalRupees = 0;
	}
    }

    /**
     * The padded total is read as base-100 digit pairs: 10203 pads to "010203", giving 1 red, 2
     * blue and 3 green, matching rupee pickups worth 10000, 100 and 1.
     */
    public int getRedRupeesCount()
    {
	String rupees = getPaddedRupeeString();

	return Integer.parseInt(rupees.substring(rupees.length() - 6, rupees.length() - 4));
    }

    public int getBlueRupeesCount()
    {
	String rupees = getPaddedRupeeString();

	return Integer.parseInt(rupees.substring(rupees.length() - 4, rupees.length() - 2));
    }

    public int getGreenRupeesCount()
    {
	String rupees = getPaddedRupeeString();

	return Integer.parseInt(rupees.substring(rupees.length() - 2, rupees.length()));
    }

    /**
     * Pads with leading zeros to at least six characters, so the fixed substring offsets in the
     * three count getters stay in range.
     */
    private String getPaddedRupeeString()
    {
	String rupees = Integer.toString(totalRupees);

	while (rupees.length() < 6)
	{
	    rupees = "0" + rupees;
	}

	return rupees;
    }

    public void dropBomb(int tileX, int tileY)
    {
	decreaseBombs(1);
	activeBombs.add(new Bomb(tileX, tileY));
    }

    /**
     * Will return true once every active bomb has finished its turn.
     */
    public boolean executeTurn()
    {
	boolean turnComplete = true;

	// Every bomb's executeTurn runs on each call, even after one returns false, so all bombs
	// advance together; an empty list returns true.
	for (Bomb b : activeBombs)
	{
	    if (b.executeTurn() == false)
	    {
		turnComplete = false;
	    }
	}

	return turnComplete;
    }

    public void cleanupTurn()
    {
	for (ConsumableItemPickup c : itemsOnGround)
	{
	    c.decayLifespan();
	}

	for (Bomb b : activeBombs)
	{
	    b.cleanupTurn();
	}

	turnComplete = false;
    }

    /**
     * Creates at most one pickup: types are tried in the order arrows, bombs, hearts, keys,
     * rupees, and a later type is rolled only when every earlier roll was nonzero.
     */
    public void attemptGenerateRandomDrop(int tileX, int tileY)
    {
	if (Utilities.randomInt(procGen.getProcTemplate().getArrowsDropRate()) == 0)
	{
	    itemsOnGround.add(new PickupArrow(tileX, tileY, Utilities.randomInt(3) + 1));
	}
	else if (Utilities.randomInt(procGen.getProcTemplate().getBombsDropRate()) == 0)
	{
	    itemsOnGround.add(new PickupBomb(tileX, tileY, Utilities.randomInt(3) + 1));
	}
	else if (Utilities.randomInt(procGen.getProcTemplate().getHeartsDropRate()) == 0)
	{
	    itemsOnGround.add(new PickupHeart(tileX, tileY, Utilities.randomInt(3) + 1));
	}
	else if (Utilities.randomInt(procGen.getProcTemplate().getKeysDropRate()) == 0)
	{
	    itemsOnGround.add(new PickupKey(tileX, tileY, Utilities.randomInt(3) + 1));
	}
	else if (Utilities.randomInt(procGen.getProcTemplate().getRupeesDropRate()) == 0)
	{
	    itemsOnGround.add(new PickupRupee(tileX, tileY, Utilities.randomInt(3) + 1));
	}
    }
}
