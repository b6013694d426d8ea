/*
 * Checks procedural rooms built from MarkerType grids. It tests which exits a room reports and its
 * connection data. It tests canConnect against neighbours whose doors line up or don't. It also
 * tests a blank room built from a list of directions.
 */
package fth.map.procgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.map.procgen.ProcGenModule.MarkerType;
import fth.map.procgen.ProcGenModule.RoomDirection;

import java.util.List;

import org.junit.jupiter.api.Test;

class RoomTest {
	/** A walled room with a two-wide gap at the given columns of the top and bottom rows. */
	private static Room northSouthRoom(int gapX) {
		// The grid is 16 × 11. The border is TOPOGRAPHY except columns gapX and gapX + 1 in the
		// top and bottom rows, which are left null as doors.
		MarkerType[][] data = new MarkerType[16][11];
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 11; y++) {
				boolean border = x == 0 || y == 0 || x == 15 || y == 10;
				boolean gap = (y == 0 || y == 10) && (x == gapX || x == gapX + 1);
				data[x][y] = border && !gap ? MarkerType.TOPOGRAPHY : null;
			}
		}
		// A monster at (5, 5) shows that a non-wall marker counts as 0 in the connection data.
		data[5][5] = MarkerType.MONSTER;
		return new Room(data);
	}
	
	@Test
	void exitsComeFromTheOpenEdgesAndNeighboursConnectOnlyWhereTheirDoorsLineUp() {
		Room room = northSouthRoom(7);
		// Only the top and bottom rows are open, so the exits are NORTH then SOUTH.
		assertEquals(List.of(RoomDirection.NORTH, RoomDirection.SOUTH), room.getValidDirections());
		assertFalse(room.isBlankRoom());
		assertEquals(1, room.getConnectionData()[0][0]);
		assertEquals(0, room.getConnectionData()[5][5]);
		
		// With every neighbour null, a connection is always allowed.
		assertTrue(room.canConnect(null, null, null, null));
		// The copy constructor gives a room with the same doors at column 7, so the first two
		// neighbours line up.
		assertTrue(room.canConnect(northSouthRoom(7), new Room(northSouthRoom(7)), null, null));
		// A neighbour in either of the first two slots with doors at column 3 does not line up
		// with doors at 7.
		assertFalse(room.canConnect(northSouthRoom(3), null, null, null));
		assertFalse(room.canConnect(null, northSouthRoom(3), null, null));
		// Walled sides meet walled sides.
		assertTrue(room.canConnect(null, null, northSouthRoom(3), northSouthRoom(3)));
		
		// A blank room is built from a mutable list of directions given as WEST, NORTH, and it
		// reports them as NORTH, WEST.
		Room blank = new Room(new java.util.ArrayList<>(List.of(RoomDirection.WEST, RoomDirection.NORTH)));
		assertTrue(blank.isBlankRoom());
		assertEquals(List.of(RoomDirection.NORTH, RoomDirection.WEST), blank.getValidDirections());
		// Column 7 of the top row is wall and (7, 5) inside is empty.
		assertEquals(MarkerType.TOPOGRAPHY, blank.getRoomData()[7][0]);
		assertEquals(null, blank.getRoomData()[7][5]);
	}
}
