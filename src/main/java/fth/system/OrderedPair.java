/*
 * An immutable pair made only through getOrderedPair. Because equals and hashCode agree, pairs
 * also work as keys in hash-based sets and maps.
 */
package fth.system;

/**
 * An x, y pair that compares equal by value, so lists of pairs can be searched with contains.
 */
public class OrderedPair {
	private final int x;
	private final int y;
	
	private OrderedPair(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public static OrderedPair getOrderedPair(int x, int y) { return new OrderedPair(x, y); }
	
	public int getX() { return x; }
	public int getY() { return y; }
	
	@Override
	public boolean equals(Object o) {
		return o instanceof OrderedPair && ((OrderedPair) o).x == x && ((OrderedPair) o).y == y;
	}
	
	@Override
	public int hashCode() { return x * 31 + y; }
	
	@Override
	public String toString() { return "(" + x + "," + y + ")"; }
}
