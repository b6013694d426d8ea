/*
 * Owns every mob in a level and the per-turn tile bookkeeping. initializeState allocates the mob
 * lists and two tile grids sized to the whole map. syncState places the hero 3 tiles into the
 * start screen and adds a CloneHero for each positive spawn cell. processTurn, executeTurn and
 * cleanupTurn are the turn steps. cleanupTurn drops removed mobs, rebuilds the current-tile grid,
 * clears the future claims and moves the active screen to the hero's screen.
 */
package fth.mob;

import fth.map.MapModule;
import fth.mob.pathfinder.PathFinder;
import fth.statemachine.ModuleParent;
import fth.system.OrderedPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MobModule extends ModuleParent {

	private Mob hero;

	public Mob getHero() {
		return hero;
	}

	private ArrayList<Mob> activeMobs;
	/**
	 * removeMob only queues a mob here, and cleanupTurn removes the queued mobs after its loop.
	 * This keeps activeMobs from changing while the turn loops iterate it.
	 */
	private ArrayList<Mob> activeMobsRemove;
	/**
	 * Holds the tile each mob stood on at the last cleanupTurn, indexed [tileX][tileY].
	 */
	private Mob[][] mobLocationMap;
	/**
	 * Holds tiles claimed during the current turn through addFuturePositionData. The grid is wiped
	 * at each cleanupTurn.
	 */
	private Mob[][] futureMobLocationMap;
	private PathFinder pathFinder;

	public ArrayList<Mob> getActiveMobs() {
		return activeMobs;
	}

	public Mob[][] getMobLocationMap() {
		return mobLocationMap;
	}

	public Mob[][] getFutureMobLocationMap() {
		return futureMobLocationMap;
	}

	public PathFinder getPathFinder() {
		return pathFinder;
	}

	public MobModule() {
		super();

		moduleType = ModuleType.MOB;
	}

	@Override
	public void initializeState() {
		super.initializeState();

		activeMobs = new ArrayList<Mob>();
		activeMobsRemove = new ArrayList<Mob>();
		pathFinder = new PathFinder(procGen.getProcTemplate());
		// The grid is sized screens times room size on each axis, so it covers every tile of the
		// map.
		mobLocationMap = new Mob[procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH][procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT];
		futureMobLocationMap = new Mob[procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH][procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT];
		initialized = true;
	}

	@Override
	public void uninitializeState() {
		super.uninitializeState();

		activeMobs = null;
		initialized = false;
		synced = false;
	}

	@Override
	public void syncState() {
		OrderedPair startScreen = procGen.getStartScreen();

		hero = new Hero(startScreen.getX() * MapModule.ROOM_WIDTH + 3, startScreen.getY() * MapModule.ROOM_HEIGHT + 3);
		map.setActiveScreen(hero.getScreenX(), hero.getScreenY());
		activeMobs.add(hero);

		byte[][] monsterSpawnResults = procGen.getMonsterSpawnResults();

		for (int x = 0; x < monsterSpawnResults.length; x++) {
			for (int y = 0; y < monsterSpawnResults[x].length; y++) {
				// Spawn results are indexed by tile x and y, and any positive byte spawns one
				// CloneHero on that tile.
				if (monsterSpawnResults[x][y] > 0) {
					activeMobs.add(new CloneHero(x, y));
				}
			}
		}

		synced = true;
	}

	@Override
	public void update() {
		for (Mob m : activeMobs) {
			m.update();
		}
	}

	@Override
	public void render() {
		ArrayList<Mob> renderArray = new ArrayList<Mob>();
		// Sorting a copy leaves the order of activeMobs untouched.
		renderArray.addAll(activeMobs);

		Collections.sort(renderArray, new Comparator<Mob>(){
			public int compare(Mob m1, Mob m2) {
				if (m1 == m2) return 0;

				// Each Y is truncated to int before subtracting. Mobs with a larger Y draw later,
				// on top, and mobs in the same whole row compare equal.
				return ((int) m1.getMobY() - (int) m2.getMobY());
			}
		});

		for (Mob m : renderArray) {
			m.render();
		}
	}

	@Override
	public void getSaveData() {
	}

	@Override
	public void loadSaveData() {
	}

	public void processTurn() {
		for (Mob m : activeMobs) {
			// The hero is skipped here and in cleanupTurn, but not in executeTurn.
			if (m == hero) continue;
			
			m.processTurn();
		}
	}

	public boolean executeTurn() {
		boolean turnComplete = true;
		
		for (Mob m : activeMobs) {
			// Every mob still executes after one reports it is unfinished. The turn is complete
			// only when all of them return true.
			if (!m.executeTurn()) turnComplete = false;
		}
		
		return turnComplete;
	}

	public void cleanupTurn() {
		for (Mob m : activeMobs) {
			if (m == hero) continue;
			
			m.cleanupTurn();
		}
		
		// Removal happens before the grid rebuild so that removed mobs no longer occupy tiles.
		activeMobs.removeAll(activeMobsRemove);
		activeMobsRemove.clear();
		
		for (int i = 0; i < mobLocationMap.length; i++) {
			Arrays.fill(mobLocationMap[i], null);
		}

		for (int i = 0; i < mobLocationMap.length; i++) {
			Arrays.fill(futureMobLocationMap[i], null);
		}

		// If two mobs share a tile, the later one in the list is the one stored.
		for (Mob m : activeMobs) {
			mobLocationMap[m.getTileX()][m.getTileY()] = m;
		}
		
		map.setActiveScreen(hero.getScreenX(), hero.getScreenY());
	}

	public boolean isTileOccupied(int tileX, int tileY) {
		// A tile counts as taken if a mob stands on it now or a mob has claimed it for this turn.
		if (mobLocationMap[tileX][tileY] != null || futureMobLocationMap[tileX][tileY] != null) return true;

		return false;
	}

	public void addFuturePositionData(int tileX, int tileY, Mob m) {
		futureMobLocationMap[tileX][tileY] = m;
	}

	public Mob getMobAt(int tileX, int tileY) {
		return mobLocationMap[tileX][tileY];
	}

	public Mob getFutureMobAt(int tileX, int tileY) {
		return futureMobLocationMap[tileX][tileY];
	}

	public void removeMob(Mob m) {
		activeMobsRemove.add(m);
	}

}
