/*
 * A room comes from one of three sources. It can be copied from a marker grid, with exits found by
 * scanning each edge for a cell that is not TOPOGRAPHY. It can be copied from another room. Or it
 * can be built blank and walled from a list of directions. canConnect tells whether a room fits
 * beside neighbours that are already placed, by comparing facing edges cell by cell.
 * getConnectionData reduces the room to a wall/open grid.
 */
package fth.map.procgen;

import fth.map.MapModule;
import fth.map.procgen.ProcGenModule.MarkerType;
import fth.map.procgen.ProcGenModule.RoomDirection;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One overworld screen of 16 by 11 tile markers. A cell that is not TOPOGRAPHY is open, and a room
 * read from an image has an exit on each side whose edge has an open cell.
 */
public class Room {
	private static final int WIDTH = MapModule.ROOM_WIDTH;
	private static final int HEIGHT = MapModule.ROOM_HEIGHT;
	
	/**
	 * Indexed [x][y]. Cells left null, like the inside of a blank room, count as open, since only
	 * TOPOGRAPHY is a wall.
	 */
	private MarkerType[][] roomData = new MarkerType[WIDTH][HEIGHT];
	private ArrayList<RoomDirection> validDirections = new ArrayList<RoomDirection>();
	private boolean blankRoom;
	private int roomX, roomY;
	
	public Room(MarkerType[][] roomData) {
		for (int x = 0; x < WIDTH; x++) {
			// Each column is cloned so that later writes to the source array do not reach this
			// room. The source needs at least WIDTH columns.
			this.roomData[x] = roomData[x].clone();
		}
		// Checked in the order north, south, east, west, which sets the order of the list.
		if (hasOpening(edge(RoomDirection.NORTH))) validDirections.add(RoomDirection.NORTH);
		if (hasOpening(edge(RoomDirection.SOUTH))) validDirections.add(RoomDirection.SOUTH);
		if (hasOpening(edge(RoomDirection.EAST))) validDirections.add(RoomDirection.EAST);
		if (hasOpening(edge(RoomDirection.WEST))) validDirections.add(RoomDirection.WEST);
	}
	
	public Room(Room room) {
		// First rebuilds the data and directions from the other room's grid, then overwrites the
		// directions with a copy of its list. Without that copy, a blank room would lose its
		// directions, since its walled edges have no opening.
		this(room.roomData);
		blankRoom = room.blankRoom;
		validDirections = new ArrayList<RoomDirection>(room.validDirections);
		roomX = room.roomX;
		roomY = room.roomY;
	}
	
	/**
	 * A blank room is walled all round; ProcGenModule cuts its doors toward its neighbours.
	 */
	public Room(ArrayList<RoomDirection> directions) {
		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGHT; y++) {
				// Only the border is set; inner cells stay null.
				if (x == 0 || y == 0 || x == WIDTH - 1 || y == HEIGHT - 1) {
					roomData[x][y] = MarkerType.TOPOGRAPHY;
				}
			}
		}
		validDirections.addAll(directions);
		// Sorted by the enum's declared order, so the same set of directions always gives the same
		// list.
		Collections.sort(validDirections);
		blankRoom = true;
	}
	
	/**
	 * These return the live list and array, not copies. Edits made through them change this room,
	 * but validDirections is not recomputed.
	 */
	public ArrayList<RoomDirection> getValidDirections() { return validDirections; }
	public MarkerType[][] getRoomData() { return roomData; }
	public boolean isBlankRoom() { return blankRoom; }
	public void setRoomX(int roomX) { this.roomX = roomX; }
	public void setRoomY(int roomY) { this.roomY = roomY; }
	
	/**
	 * 1 marks a wall cell and 0 an open one.
	 */
	public byte[][] getConnectionData() {
		byte[][] connectionData = new byte[WIDTH][HEIGHT];
		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGHT; y++) {
				// The null inner cells of a blank room become 0, which is open.
				connectionData[x][y] = (byte) (roomData[x][y] == MarkerType.TOPOGRAPHY ? 1 : 0);
			}
		}
		return connectionData;
	}
	
	/**
	 * Each placed neighbour (null where none is placed yet) must have open cells on its facing edge
	 * exactly where this room has them on its own edge, so the doors line up.
	 */
	public boolean canConnect(Room north, Room south, Room west, Room east) {
		// Each neighbour is checked on the side that faces this room: this room's north edge
		// against the north neighbour's south edge, and so on.
		return matches(north, RoomDirection.NORTH, RoomDirection.SOUTH)
				&& matches(south, RoomDirection.SOUTH, RoomDirection.NORTH)
				&& matches(west, RoomDirection.WEST, RoomDirection.EAST)
				&& matches(east, RoomDirection.EAST, RoomDirection.WEST);
	}
	
	private boolean matches(Room neighbour, RoomDirection side, RoomDirection facingSide) {
		if (neighbour == null) {
			return true;
		}
		MarkerType[] mine = edge(side);
		MarkerType[] theirs = neighbour.edge(facingSide);
		for (int i = 0; i < mine.length; i++) {
			// Only wall versus open is compared, so two different non-wall markers still match.
			if ((mine[i] == MarkerType.TOPOGRAPHY) != (theirs[i] == MarkerType.TOPOGRAPHY)) {
				return false;
			}
		}
		return true;
	}
	
	private MarkerType[] edge(RoomDirection side) {
		boolean horizontal = side == RoomDirection.NORTH || side == RoomDirection.SOUTH;
		// North and south edges run along x and hold WIDTH cells; west and east edges run along y
		// and hold HEIGHT cells.
		MarkerType[] edge = new MarkerType[horizontal ? WIDTH : HEIGHT];
		for (int i = 0; i < edge.length; i++) {
			switch (side) {
				// North is row y = 0, the top row on the y-down screen.
				case NORTH: edge[i] = roomData[i][0]; break;
				case SOUTH: edge[i] = roomData[i][HEIGHT - 1]; break;
				case WEST:  edge[i] = roomData[0][i]; break;
				case EAST:  edge[i] = roomData[WIDTH - 1][i]; break;
			}
		}
		return edge;
	}
	
	private static boolean hasOpening(MarkerType[] edge) {
		for (MarkerType m : edge) {
			if (m != MarkerType.TOPOGRAPHY) {
				return true;
			}
		}
		return false;
	}
}
