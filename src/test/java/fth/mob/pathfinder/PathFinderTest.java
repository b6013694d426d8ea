/*
 * Checks the mob path finder on a cleared start screen, with walls set by tile and every case run
 * on the GL thread. findPath must list its route from the goal back to the start, in single
 * orthogonal steps round a wall, and return null for a boxed-in goal. getCoordinatesInRange must
 * count steps from the start and, with its block-map flag set, stop at walls.
 */
package fth.mob.pathfinder;

import static fth.GameHarness.onGlThread;
import static fth.PlayFixture.clearStartScreen;
import static fth.PlayFixture.map;
import static fth.PlayFixture.mobs;
import static fth.PlayFixture.tileX;
import static fth.PlayFixture.tileY;
import static fth.PlayFixture.walls;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.system.OrderedPair;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class PathFinderTest {
	@Test
	void findPathGoesRoundAWallAndFindsNoneToAWalledOffGoal() throws Exception {
		onGlThread(() -> {
			clearStartScreen(2, 2);
			walls(7, 3, 7, 4, 7, 5, 7, 6, 7, 7);
			PathFinder pathFinder = mobs().getPathFinder();
			ArrayList<OrderedPair> path = pathFinder.findPath(tileX(5), tileY(5), tileX(9), tileY(5), true, false, true);
			assertEquals(OrderedPair.getOrderedPair(tileX(9), tileY(5)), path.get(0));
			assertEquals(OrderedPair.getOrderedPair(tileX(5), tileY(5)), path.get(path.size() - 1));
			// A straight route holds five tiles, start and goal included, so a longer one shows
			// the detour.
			assertTrue(path.size() > 5, "the path bends round the wall");
			for (int i = 1; i < path.size(); i++) {
				OrderedPair a = path.get(i - 1), b = path.get(i);
				assertFalse(map().isTileBlocked(a.getX(), a.getY()));
				assertEquals(1, Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()), "no diagonal steps");
			}
			
			// These four walls fill every orthogonal neighbour of (11, 2), and with no diagonal
			// steps the goal cannot be reached, so null is expected.
			walls(11, 1, 10, 2, 12, 2, 11, 3);
			assertNull(pathFinder.findPath(tileX(5), tileY(5), tileX(11), tileY(2), true, false, false));
		});
	}
	
	@Test
	void getCoordinatesInRangeStopsAtWallsUnlessTheBlockMapIsIgnored() throws Exception {
		onGlThread(() -> {
			clearStartScreen(2, 2);
			walls(6, 5);
			PathFinder pathFinder = mobs().getPathFinder();
			// One step of range reaches the four neighbours; a diagonal costs more.
			ArrayList<OrderedPair> open = pathFinder.getCoordinatesInRange(tileX(5), tileY(5), 1, false, false);
			ArrayList<OrderedPair> walled = pathFinder.getCoordinatesInRange(tileX(5), tileY(5), 1, true, false);
			assertEquals(OrderedPair.getOrderedPair(tileX(5), tileY(5)), walled.get(0));
			// Without the block map the start and its four neighbours give 5; with it the wall at
			// (6, 5) drops out, leaving 4.
			assertEquals(5, open.size());
			assertEquals(4, walled.size());
			assertFalse(walled.contains(OrderedPair.getOrderedPair(tileX(6), tileY(5))));
			// Two steps reach round the wall's ends but not the tile behind it.
			ArrayList<OrderedPair> two = pathFinder.getCoordinatesInRange(tileX(5), tileY(5), 2, true, false);
			assertTrue(two.contains(OrderedPair.getOrderedPair(tileX(6), tileY(4))));
			// (6, 4) is two steps away by way of (5, 4), while (7, 5) is two steps through the
			// wall but four round it, which is beyond range 2.
			assertFalse(two.contains(OrderedPair.getOrderedPair(tileX(7), tileY(5))));
		});
	}
}
