/*
 * Searches the tile grid of the whole map. findPath is a best-first path search over per-node
 * costs, and getCoordinatesInRange is a cost-limited flood. One node object per tile is built once
 * and reused. Nodes a search touches are recorded, flagged resettable at the start of the next
 * search, and reset lazily when reached again. Both searches step to all eight neighbours, or only
 * the four straight ones when findPath is asked for no diagonals. When asked to honour the block
 * map, they skip blocked tiles and diagonals that squeeze between blocked tiles. A diagonal step
 * costs 1.4 times the entered node's M value.
 */
package fth.mob.pathfinder;

import fth.map.MapModule;
import fth.map.procgen.templates.ProcGenTemplate;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayList;
import java.util.PriorityQueue;

public class PathFinder {

	/**
	 * The cost unit; getCoordinatesInRange turns a range into a budget of range times this value.
	 */
	public static final int BASE_MOVEMENT_COST = 100;

	/**
	 * Both modules are fetched while the object is being built, so they must already be registered
	 * with State by then.
	 */
	private MapModule map = (MapModule) State.getModule(ModuleParent.ModuleType.MAP);
	private MobModule mob = (MobModule) State.getModule(ModuleParent.ModuleType.MOB);

	ProcGenTemplate template;

	/**
	 * Polls in PathNode's own ordering; a node whose cost changes must be removed and re-added to
	 * move in the queue.
	 */
	private PriorityQueue<PathNode> openPathNodes = new PriorityQueue<PathNode>();
	/**
	 * Records every node this search touched, so the next search can flag only those for reset.
	 */
	private ArrayList<PathNode> resettablePathNodes = new ArrayList<PathNode>();
	private PriorityQueue<SearchNode> openSearchNodes = new PriorityQueue<SearchNode>();
	private ArrayList<SearchNode> resettableSearchNodes = new ArrayList<SearchNode>();
	private PathNode basePathNode;
	private SearchNode baseSearchNode;

	private int mapWidth;
	private int mapHeight;
	private PathNode[][] pathNodes;
	private SearchNode[][] searchNodes;

	public PathFinder(ProcGenTemplate template) {
		this.template = template;
		mapWidth = template.getScreenWidth() * MapModule.ROOM_WIDTH;
		mapHeight = template.getScreenHeight() * MapModule.ROOM_HEIGHT;
		pathNodes = new PathNode[mapWidth][mapHeight];
		searchNodes = new SearchNode[mapWidth][mapHeight];

		for (int x = 0; x < pathNodes.length; x++) {
			for (int y = 0; y < pathNodes[x].length; y++) {
				pathNodes[x][y] = new PathNode(x, y);
				searchNodes[x][y] = new SearchNode(x, y);
			}
		}
	}

	public ArrayList<OrderedPair> findPath(int startX, int startY, int goalX, int goalY, boolean useBlockMap, boolean useMobLocations, boolean noDiagonal) {
		// Only the goal is bounds-checked, so the start must already lie on the map. A start equal
		// to the goal yields a one-tile path.
		if (goalX < 0 || goalX > mapWidth - 1 || goalY < 0 || goalY > mapHeight - 1) return null;
		if (startX == goalX && startY == goalY) {
			ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
			returnedPath.add(OrderedPair.getOrderedPair(goalX, goalY));
			return returnedPath;
		}

		// One value is drawn per search and passed to every node reset during that search.
		int pathVariance = Utilities.randomInt(BASE_MOVEMENT_COST) + 1;
		byte[][] blockMap = null;

		// Copies the block map and marks every tile claimed for this turn as blocked, leaving the
		// shared map unchanged. Only neighbours are tested against it, so the start tile itself is
		// never checked.
		if (useMobLocations) {
			byte[][] mapBlockMap = map.getBlockMap();
			Mob[][] futureMobLocationMap = mob.getFutureMobLocationMap();
			blockMap = new byte[mapBlockMap.length][mapBlockMap[0].length];

			for (int x = 0; x < mapBlockMap.length; x++) {
				for (int y = 0; y < mapBlockMap[x].length; y++) {
					blockMap[x][y] = mapBlockMap[x][y];

					if (futureMobLocationMap[x][y] != null) {
						blockMap[x][y] = 1;
					}
				}
			}
		} else {
			blockMap = map.getBlockMap();
		}

		// Flags the previous search's nodes before this search starts recording its own.
		resetOldPathNodes();
		openPathNodes.clear();
		basePathNode = pathNodes[startX][startY];
		openPathNodes.add(pathNodes[startX][startY]);
		pathNodes[startX][startY].resetNode(goalX, goalY, pathVariance);
		pathNodes[startX][startY].openNode();
		resettablePathNodes.add(pathNodes[startX][startY]);

		boolean foundPath = false;

		while (!foundPath) {
			basePathNode = openPathNodes.poll();

			int thisX = basePathNode.getX();
			int thisY = basePathNode.getY();

			for (int x = -1; x < 2; x++) {
				for (int y = -1; y < 2; y++) {
					if (x == 0 && (y ==0)) continue;
					if (noDiagonal) {
						if ((x == -1 && y == -1) || (x == 1 && y == 1) || (x == -1 && y == 1) || (x == 1 && y == -1)) continue;
					}

					int checkX = thisX + x;
					int checkY = thisY + y;

					if (Utilities.isOutOfBounds(mapWidth, mapHeight, checkX, checkY)) continue;

					// A node left over from an earlier search is reset with this search's goal and
					// variance the first time it is reached.
					if (pathNodes[checkX][checkY].isResettable()) pathNodes[checkX][checkY].resetNode(goalX, goalY, pathVariance);
					if (pathNodes[checkX][checkY].isClosed()) continue;

					// The node is recorded before the block checks, so blocked neighbours get
					// flagged for reset too.
					resettablePathNodes.add(pathNodes[checkX][checkY]);

					if (useBlockMap) {
						if (blockMap[checkX][checkY] > 0) continue;

						// A diagonal step is refused if either of the two tiles it passes between is blocked
						if (checkX > thisX && checkY > thisY) {
							if (blockMap[checkX - 1][checkY] > 0 || blockMap[checkX][checkY - 1] > 0) continue;
						}

						if (checkX < thisX && checkY < thisY) {
							if (blockMap[checkX + 1][checkY] > 0 || blockMap[checkX][checkY + 1] > 0) continue;
						}

						if (checkX > thisX && checkY < thisY) {
							if (blockMap[checkX - 1][checkY] > 0 || blockMap[checkX][checkY + 1] > 0) continue;
						}

						if (checkX < thisX && checkY > thisY) {
							if (blockMap[checkX + 1][checkY] > 0 || blockMap[checkX][checkY - 1] > 0) continue;
						}
					}

					PathNode checkNode = pathNodes[checkX][checkY];
					int movementCost = 0;
					int nodeMValue = checkNode.getM();

					// The cost is that of entering checkNode. A diagonal is truncated to int, so M
					// of 100 gives 140 and M of 15 gives 21.
					if ((checkX > thisX && checkY > thisY) || (checkX < thisX && checkY < thisY) || (checkX > thisX && checkY < thisY) || (checkX < thisX && checkY > thisY)) {
						movementCost = (int) (nodeMValue + (nodeMValue * 0.4));
					} else {
						movementCost = nodeMValue;
					}

					// A node that is already open gets a new parent and cost, and its place in
					// the queue, when it is reached more cheaply from here.
					if (checkNode.isOpen()) {
						int gValueCheck = basePathNode.getG() + movementCost;

						if (gValueCheck < checkNode.getG()) {
							checkNode.setParent(basePathNode);
							checkNode.setG(gValueCheck);
							checkNode.calcF();
							// Removing and re-adding the node is what moves it to its new place in
							// the queue.
							openPathNodes.remove(checkNode);
							openPathNodes.add(checkNode);
						}
					} else {
						checkNode.openNode();
						checkNode.setParent(basePathNode);
						checkNode.setG(basePathNode.getG() + movementCost);
						checkNode.calcF();
						openPathNodes.add(checkNode);

						// The search returns as soon as the goal is first opened from a neighbour,
						// not when it is polled.
						if (checkX == goalX && checkY == goalY) return buildPath(checkNode);
					}
				}
			}

			basePathNode.closeNode();

			// An empty queue means the goal cannot be reached.
			if (openPathNodes.size() <= 0) return null;
		}

		return null;
	}

	/**
	 * Returns the start plus the tiles reachable within range times BASE_MOVEMENT_COST, ignoring
	 * mob positions. With ignoreMovementCost and a range of 2 the budget is 200. Two straight
	 * steps cost 200 and fit, one diagonal costs 140 and fits, and a diagonal plus a straight step
	 * costs 240 and does not.
	 */
	public ArrayList<OrderedPair> getCoordinatesInRange(int startX, int startY, int range, boolean useBlockMap, boolean ignoreMovementCost) {
		byte[][] blockMap = map.getBlockMap();

		resetOldSearchNodes();
		int movementCostMax = range * BASE_MOVEMENT_COST;
		ArrayList<OrderedPair> list = new ArrayList<OrderedPair>();
		// The start is always listed, whether or not it is blocked.
		list.add(OrderedPair.getOrderedPair(startX, startY));
		openSearchNodes.clear();
		baseSearchNode = searchNodes[startX][startY];
		openSearchNodes.add(searchNodes[startX][startY]);
		searchNodes[startX][startY].resetNode();
		searchNodes[startX][startY].openNode();
		resettableSearchNodes.add(searchNodes[startX][startY]);

		boolean foundPath = false;

		while (!foundPath) {
			baseSearchNode = openSearchNodes.poll();

			int thisX = baseSearchNode.getX();
			int thisY = baseSearchNode.getY();

			for (int x = -1; x < 2; x++) {
				for (int y = -1; y < 2; y++) {
					if (x == 0 && (y == 0)) continue;

					int checkX = thisX + x;
					int checkY = thisY + y;

					if (Utilities.isOutOfBounds(mapWidth, mapHeight, checkX, checkY)) continue;

					SearchNode checkNode = searchNodes[checkX][checkY];

					if (checkNode.isResettable()) checkNode.resetNode();
					if (checkNode.isClosed()) continue;

					resettableSearchNodes.add(checkNode);

					if (useBlockMap) {
						if (blockMap[checkX][checkY] > 0) continue;

						// A diagonal step is refused if either of the two tiles it passes between is blocked
						if (checkX > thisX && checkY > thisY) {
							if (blockMap[checkX - 1][checkY] > 0 || blockMap[checkX][checkY - 1] > 0) continue;
						}

						if (checkX < thisX && checkY < thisY) {
							if (blockMap[checkX + 1][checkY] > 0 || blockMap[checkX][checkY + 1] > 0) continue;
						}

						if (checkX > thisX && checkY < thisY) {
							if (blockMap[checkX - 1][checkY] > 0 || blockMap[checkX][checkY + 1] > 0) continue;
						}

						if (checkX < thisX && checkY > thisY) {
							if (blockMap[checkX + 1][checkY] > 0 || blockMap[checkX][checkY - 1] > 0) continue;
						}
					}

					int movementCost = 0;
					int nodeMValue = 0;

					if (ignoreMovementCost) {
						nodeMValue = BASE_MOVEMENT_COST;
					} else {
						nodeMValue = checkNode.getM();
					}

					if ((checkX > thisX && checkY > thisY) || (checkX < thisX && checkY < thisY) || (checkX > thisX && checkY < thisY) || (checkX < thisX && checkY > thisY)) {
						movementCost = (int) (nodeMValue + (nodeMValue * 0.4));
					} else {
						movementCost = nodeMValue;
					}

					// A tile is opened the first time it is reached, even when that cost exceeds
					// the budget. Only that first cost decides whether it is listed, and a cheaper
					// route found later does not add it.
					if (checkNode.isOpen()) continue;
					checkNode.openNode();

					if (baseSearchNode.getG() + movementCost <= movementCostMax) {
						checkNode.setG(baseSearchNode.getG() + movementCost);
						openSearchNodes.add(checkNode);
						list.add(OrderedPair.getOrderedPair(checkX, checkY));
					}
				}
			}

			baseSearchNode.closeNode();

			// The flood ends when no tile within budget remains to expand, and returns the list in
			// the order tiles were reached.
			if (openSearchNodes.size() <= 0) return list;
		}

		return list;
	}

	/**
	 * Follows parent links from node until a node has no parent. The list starts at node and ends
	 * at the search start.
	 */
	public ArrayList<OrderedPair> buildPath(PathNode node) {
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
		PathNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(), node.getY());

		returnedPath.add(nextPair);

		while (nextNode.getParent() != null) {
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(), nextNode.getY());
			returnedPath.add(nextPair);
		}

		return returnedPath;
	}

	/**
	 * Works like the PathNode version: the result starts at node and follows parents back to the
	 * first node that has none.
	 */
	public ArrayList<OrderedPair> buildPath(SearchNode node) {
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
		SearchNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(), node.getY());

		returnedPath.add(nextPair);

		while (nextNode.getParent() != null) {
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(), nextNode.getY());
			returnedPath.add(nextPair);
		}

		return returnedPath;
	}

	/**
	 * Flagging instead of resetting keeps the cost proportional to the nodes the last search
	 * touched. Each flagged node resets only when a later search reaches it.
	 */
	private void resetOldSearchNodes() {
		for (SearchNode s : resettableSearchNodes) {
			s.flagResettable();
		}

		resettableSearchNodes.clear();
	}

	/**
	 * Same lazy scheme as resetOldSearchNodes; findPath resets a flagged node when it reaches that
	 * node again.
	 */
	private void resetOldPathNodes() {
		for (PathNode p : resettablePathNodes) {
			p.flagResettable();
		}

		resettablePathNodes.clear();
	}

}
