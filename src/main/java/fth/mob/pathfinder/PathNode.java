/*
 * Carries one tile's state through an A* search: the open and closed flags, the cost so far G, the
 * heuristic H, their sum F, and a parent link for tracing the path back. resetNode must run before
 * the node joins a new search. F is cached and compareTo reads only F, so calcF must follow every
 * setG.
 */
package fth.mob.pathfinder;

/**
 * One map tile in a findPath search, ordered by F = G + H in the open queue.
 */
public class PathNode implements Comparable<PathNode> {
	private int x;
	private int y;
	private boolean open;
	private boolean closed;
	private boolean resettable;
	private int g;
	private int h;
	private int f;
	private PathNode parent;
	
	public PathNode(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public int getX() { return x; }
	public int getY() { return y; }
	
	public void openNode() { open = true; }
	public boolean isOpen() { return open; }
	public void closeNode() { closed = true; }
	public boolean isClosed() { return closed; }
	public void flagResettable() { resettable = true; }
	public boolean isResettable() { return resettable; }
	
	public int getG() { return g; }
	public void setG(int g) { this.g = g; }
	
	/**
	 * The cost of stepping onto this tile.
	 */
	public int getM() { return PathFinder.BASE_MOVEMENT_COST; }
	
	public PathNode getParent() { return parent; }
	public void setParent(PathNode parent) { this.parent = parent; }
	
	/**
	 * Clears the node for a new search. H is the number of straight steps to the goal, weighted by
	 * pathVariance (1 to BASE_MOVEMENT_COST), so each search may settle on a different one of
	 * several similar paths.
	 */
	public void resetNode(int goalX, int goalY, int pathVariance) {
		open = false;
		closed = false;
		resettable = false;
		parent = null;
		g = 0;
		// For a goal 3 columns right and 2 rows down with a variance of 4, h = 5 * 4 = 20.
		h = (Math.abs(goalX - x) + Math.abs(goalY - y)) * pathVariance;
		calcF();
	}
	
	/**
	 * setG does not update F; only this method does.
	 */
	public void calcF() { f = g + h; }
	
	@Override
	public int compareTo(PathNode other) { return Integer.compare(f, other.f); }
}
