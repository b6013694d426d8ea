/*
 * Holds one tile's state for a search without a heuristic: open and closed flags, a parent, and
 * the cost so far, which alone sets the order of nodes. Unlike PathNode, resetNode needs no goal.
 */
package fth.mob.pathfinder;

/**
 * One map tile in a getCoordinatesInRange search, ordered by G, the cost of reaching it.
 */
public class SearchNode implements Comparable<SearchNode> {
	private int x;
	private int y;
	private boolean open;
	private boolean closed;
	private boolean resettable;
	private int g;
	private SearchNode parent;
	
	public SearchNode(int x, int y) {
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
	/**
	 * Nothing here recomputes an order key, so a new G takes effect for comparison at once.
	 */
	public void setG(int g) { this.g = g; }
	
	/**
	 * The cost of stepping onto this tile.
	 */
	public int getM() { return PathFinder.BASE_MOVEMENT_COST; }
	
	public SearchNode getParent() { return parent; }
	
	public void resetNode() {
		open = false;
		closed = false;
		resettable = false;
		parent = null;
		g = 0;
	}
	
	@Override
	public int compareTo(SearchNode other) { return Integer.compare(g, other.g); }
}
