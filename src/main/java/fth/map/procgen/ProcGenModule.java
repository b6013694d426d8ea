/*
 * Builds a repeatable overworld map from a ProcGenTemplate and exposes the results as tile-level
 * arrays. generateNewMap allocates screen-sized grids (roomParentDirections, roomMap) and
 * tile-sized grids (mapMarkers, biomeMap, mapResults, monsterSpawnResults), seeds Utilities from
 * the template, then calls stepOne through stepNine in order, each reading what the earlier steps
 * wrote into the shared fields. Random walks give every screen an arrow toward the screen it grew
 * from. Those arrows become per-screen exit lists, the exit lists select room layouts decoded from
 * PNG sheets, and the layouts become markers that drive monster flags and tile IDs. The steps
 * depend on one another's output, so they only work in this order and after the allocations.
 */
package fth.map.procgen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.map.procgen.biome.Biome;
import fth.map.procgen.templates.Default;
import fth.map.procgen.templates.ProcGenTemplate;
import fth.map.tiles.MapTilesModule;
import fth.mob.pathfinder.PathFinder;
import fth.statemachine.ModuleParent;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Automatically generates a map.
 */
public class ProcGenModule extends ModuleParent
{
    /**
     * Rebuilt from the current template in generateNewMap and used only by stepNine to collect the
     * tiles around an overlay centre.
     */
    private PathFinder pathFinder;

    /**
     * Template from the last generateNewMap call; it supplies the screen counts, seed, branch
     * lengths and allowed biomes that the steps read.
     */
    private ProcGenTemplate template;
    /**
     * Tile-resolution layout where null means open ground. After stepFour it holds only TOPOGRAPHY
     * or MONSTER; stepFive may also stamp raw room markers. stepSeven reads it for spawns and
     * stepEight for topography tiles.
     */
    private MarkerType[][] mapMarkers;
    /**
     * Holds 1 where a monster may spawn and 0 everywhere else; only stepSeven writes it.
     */
    private byte[][] monsterSpawnResults;
    /**
     * Indexed [tileX][tileY][MapLayer ordinal]. placeTile stores one tile ID per layer in
     * mapResults, so a later write to the same layer replaces the earlier one.
     */
    private int[][][] mapResults, tileSeedResults;

    public ProcGenTemplate getProcTemplate() {return template;}

    /**
     * When true, generateNewMap paints the branch arrows and the start screen into mapResults
     * after all steps have finished.
     */
    private boolean debug = false;

    /**
     * Returns screen coordinates, not tile coordinates; null until generateNewMap has run stepOne.
     */
    public OrderedPair getStartScreen() {
        return startScreen;
    }

    public int[][][] getMapResults() {
        return mapResults;
    }

    public int[][][] getTileSeedResults() {
        return tileSeedResults;
    }

    public byte[][] getMonsterSpawnResults() {
        return monsterSpawnResults;
    }

    public ProcGenModule()
    {
        this.moduleType = ModuleType.PROC_GEN;
    }
    /**
     * Every initialization runs a full generation with the Default template, so any results from
     * an earlier generation are replaced.
     */
    @Override
    public void initializeState()
    {
        super.initializeState();
        generateNewMap(new Default());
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
    }

    /**
     * stepThree sorts each exit list in this declaration order (NORTH, SOUTH, EAST, WEST), and
     * stepFour compares those lists with equals, so reordering the constants changes which rooms
     * match.
     */
    public enum RoomDirection
    {
        NORTH,
        SOUTH,
        EAST,
        WEST
    }
    
    /**
     * Each constant carries a byte ID. Room sheets decoded in this file yield only MONSTER and
     * TOPOGRAPHY markers. stepFour copies only TOPOGRAPHY, CAVE and LOCK (all three as TOPOGRAPHY)
     * and MONSTER into mapMarkers.
     */
    public enum MarkerType
    {
        TOPOGRAPHY((byte) 1),
        TOPOGRAPHY_2((byte) 2),
        TOPOGRAPHY_3((byte) 3),
        MONSTER((byte) 4),
        MONSTER_1((byte) 5),
        MONSTER_2((byte) 6),
        CAVE((byte) 7),
        LOCK((byte) 8);

        byte markerID;

        public byte getMarkerID() {
            return markerID;
        }

        MarkerType(byte markerID)
        {
            this.markerID = markerID;
        }
    }

    private int overworldScreenWidth, overworldScreenHeight;
    /**
     * Each value points from a screen toward its parent. For example, SOUTH on (3,2) means the
     * parent is (3,3), because y grows southward in createBranch. A null value means the screen is
     * on no path yet, and stepTwo keeps running until no null remains.
     */
    private RoomDirection roomParentDirections[][]; //the room a room originated from
    /**
     * Built by stepThree from the screen's own parent direction plus one entry for each
     * neighbouring child, then sorted; stepFour matches rooms against it and stepFive builds blank
     * rooms from it.
     */
    private ArrayList<RoomDirection> roomDirectionsLists[][]; //one-to-many relation between a room and multiple rooms it may exit into
    /**
     * One Room per screen; stepFour fills the screens where a layout matches and stepFive fills
     * every screen still left null.
     */
    private Room roomMap[][];
    OrderedPair startScreen;
    /**
     * Tile-resolution grid, although stepSix writes one and the same biome into every cell.
     */
    private Biome biomeMap[][];

    /**
     * Every grid is reallocated on each call, so a new map replaces the previous results rather
     * than merging with them.
     */
    public void generateNewMap(ProcGenTemplate template) {
        this.template = template;
        pathFinder = new PathFinder(template);
        overworldScreenWidth = template.getScreenWidth();
        overworldScreenHeight = template.getScreenHeight();
        roomParentDirections = new RoomDirection[overworldScreenWidth][overworldScreenHeight];
        roomMap = new Room[overworldScreenWidth][overworldScreenHeight];
        // Tile grids are the screen grid scaled by the room size. For example, 5 screens wide
        // gives 5 × ROOM_WIDTH tile columns, and screen sx covers columns sx × ROOM_WIDTH through
        // (sx + 1) × ROOM_WIDTH - 1.
        mapMarkers = new MarkerType[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight * MapModule.ROOM_HEIGHT];
        biomeMap = new Biome[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight * MapModule.ROOM_HEIGHT];
        mapResults = new int[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight * MapModule.ROOM_HEIGHT][MapTilesModule.MapLayer.values().length];
        tileSeedResults = new int[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight * MapModule.ROOM_HEIGHT][MapTilesModule.MapLayer.values().length];
        monsterSpawnResults = new byte[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight * MapModule.ROOM_HEIGHT];

        //map all generation data to the template's seed so we get the same map each time
        Utilities.setSeed(template.getSeed());

        //first determine the path rooms take - and find the start screen
        stepOne();

        //then take care of branches
        stepTwo();

        //determine what rooms connect to one another
        stepThree();

        //place actual rooms
        stepFour();

        //place rooms in blank spots
        stepFive();

        //place biome information
        stepSix();

        //populate monster spawn data
        stepSeven();

        //write terrain information
        stepEight();

        //place terrain overlays and transitions
        stepNine();

        //reset the seed
        Utilities.resetSeed();

        // The debug overlay is written last, over the tiles and transitions that stepNine has
        // already produced.
        if(debug)
            debuggerDraw();
    }

    /**
     * Pick rooms to path through - part 1
     */
    private void stepOne()
    {
        //pick a random starting room
        int randomStartX = Utilities.randomInt(1, overworldScreenWidth - 2);
        // The start is drawn between 1 and one less than the last index, so the four neighbours
        // passed to createBranch below lie inside the grid. This matters because createBranch
        // indexes its start cell without a bounds check.
        int randomStartY = Utilities.randomInt(1, overworldScreenHeight - 2);
        // Start position in screen units; stepSeven uses it to keep monsters out of the start
        // screen.
        startScreen = OrderedPair.getOrderedPair(randomStartX, randomStartY);

        //create random branches from start screen
        createBranch(randomStartX, randomStartY - 1, RoomDirection.SOUTH, template.getInitialRoomBranchLength());
        // Each neighbour's arrow points back at the start: the screen above (y - 1) gets SOUTH,
        // the one below gets NORTH, the east one WEST and the west one EAST. The start screen
        // itself stays null here, so stepTwo later gives it a direction like any other empty
        // screen.
        createBranch(randomStartX, randomStartY + 1, RoomDirection.NORTH, template.getInitialRoomBranchLength());
        createBranch(randomStartX + 1, randomStartY, RoomDirection.WEST, template.getInitialRoomBranchLength());
        createBranch(randomStartX - 1, randomStartY, RoomDirection.EAST, template.getInitialRoomBranchLength());
    }

    /**
     * Create connecting room pathways between "leaf rooms"
     */
    private void stepTwo()
    {
        // Collects every screen that still has no parent direction after stepOne.
        ArrayList<OrderedPair> emptySpaces = new ArrayList<>();
        for(int x = 0; x < roomParentDirections.length; x++)
            for(int y = 0; y < roomParentDirections[x].length; y++)
                if (roomParentDirections[x][y] == null)
                    emptySpaces.add(OrderedPair.getOrderedPair(x, y));

        // Each pass fills at least one empty screen that touches a filled one, because
        // createBranch always sets its start cell. stepOne has already filled some screens and the
        // grid is connected, so every screen is eventually filled and the loop ends.
        while(emptySpaces.size() > 0)
        {
            //shuffle spaces to give a random appearance
            Collections.shuffle(emptySpaces, new Random(template.getSeed()));

            // A screen later in this list may be filled by an earlier branch during the same pass;
            // createBranch then returns at once because its start cell is no longer null.
            for (OrderedPair o : emptySpaces) {
                //check if there are any neighboring rooms already defined
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        // Skips the centre and the four diagonals, leaving only the four
                        // orthogonal offsets.
                        if ((x == 0 && y == 0) || (x == -1 && y == -1) || (x == 1 && y == 1) || (x == -1 && y == 1) || (x == 1 && y == -1))
                            continue;
                        int thisX = o.getX() + x;
                        int thisY = o.getY() + y;

                        if (Utilities.isOutOfBounds(roomParentDirections.length, roomParentDirections[0].length, thisX, thisY))
                            continue;

                        // The empty screen becomes a branch start whose arrow points at the filled
                        // neighbour. For example, if o is (3,4) and (4,4) is filled, o gets EAST
                        // and walks on from there. Only the first matching call has any effect,
                        // because the later calls find o already set.
                        if (roomParentDirections[thisX][thisY] != null) {
                            if (o.getX() < thisX) { //arrow points right
                                createBranch(o.getX(), o.getY(), RoomDirection.EAST, template.getRoomSubBranchLength());
                            }
                            if (o.getX() > thisX) { //arrow points left
                                createBranch(o.getX(), o.getY(), RoomDirection.WEST, template.getRoomSubBranchLength());
                            }
                            if (o.getY() < thisY) { //arrow points down
                                createBranch(o.getX(), o.getY(), RoomDirection.SOUTH, template.getRoomSubBranchLength());
                            }
                            if (o.getY() > thisY) { //arrow pointed up
                                createBranch(o.getX(), o.getY(), RoomDirection.NORTH, template.getRoomSubBranchLength());
                            }
                        }
                    }
                }
            }

            // Rebuilt from the grid, because the branches made in this pass may have filled
            // several screens.
            emptySpaces.clear(); //reform the arraylist
            for(int x = 0; x < roomParentDirections.length; x++)
                for(int y = 0; y < roomParentDirections[x].length; y++)
                    if (roomParentDirections[x][y] == null)
                        emptySpaces.add(OrderedPair.getOrderedPair(x, y));

        }
    }

    /**
     * Determine room blocks that have exits
     * This means we have to account for paths attempting to enter from all four directions
     */
    private void stepThree()
    {
        // Each cell gets its own list, so adding exits to one screen never touches another
        // screen's list.
        roomDirectionsLists = new ArrayList[roomParentDirections.length][roomParentDirections[0].length];
        for(int x = 0; x < roomParentDirections.length; x++)
            for(int y = 0; y < roomParentDirections[x].length; y++)
                roomDirectionsLists[x][y] = new ArrayList<>();

        for(int x = 0; x < roomParentDirections.length; x++)
        {
            for(int y = 0; y < roomParentDirections[x].length; y++)
            {
                // The first entry is always the exit toward the screen's own parent.
                roomDirectionsLists[x][y].add(roomParentDirections[x][y]);

                //check all neighbors (in a single radius)
                for(int x2 = -1; x2 <= 1; x2++) {
                    for (int y2 = -1; y2 <= 1; y2++) {
                        if ((x2 == 0 && y2 == 0) || (x2 == -1 && y2 == -1) || (x2 == 1 && y2 == 1) || (x2 == -1 && y2 == 1) || (x2 == 1 && y2 == -1))
                            continue;
                        int thisX = x + x2;
                        int thisY = y + y2;

                        //don't go out of bounds
                        if (Utilities.isOutOfBounds(roomParentDirections.length, roomParentDirections[0].length, thisX, thisY))
                            continue;

                        //check neighbours arrows, and set directions
                        RoomDirection roomDirection = roomParentDirections[thisX][thisY];
                        if (roomDirection == null)
                            continue;

                        // A neighbour whose arrow points back at this screen is a child of it, so
                        // this screen needs an exit toward that neighbour. For example, if (2,3)
                        // has parent EAST and (1,3) holds EAST, then WEST is added and the list
                        // becomes [EAST, WEST]. The contains checks keep the parent direction from
                        // being added twice.
                        if (thisX < x && roomDirection == RoomDirection.EAST && !roomDirectionsLists[x][y].contains(RoomDirection.WEST)) { //arrow points right
                            roomDirectionsLists[x][y].add(RoomDirection.WEST);
                        }
                        if (thisX > x && roomDirection == RoomDirection.WEST && !roomDirectionsLists[x][y].contains(RoomDirection.EAST)) { //arrow points left
                            roomDirectionsLists[x][y].add(RoomDirection.EAST);
                        }
                        if (thisY < y && roomDirection == RoomDirection.SOUTH && !roomDirectionsLists[x][y].contains(RoomDirection.NORTH)) { //arrow points down
                            roomDirectionsLists[x][y].add(RoomDirection.NORTH);
                        }
                        if (thisY > y && roomDirection == RoomDirection.NORTH && !roomDirectionsLists[x][y].contains(RoomDirection.SOUTH)) { //arrow points up
                            roomDirectionsLists[x][y].add(RoomDirection.SOUTH);
                        }
                    }
                }
            }
        }

        //sort the direction lists
        for(int x = 0; x < roomParentDirections.length; x++)
            for(int y = 0; y < roomParentDirections[x].length; y++)
                Collections.sort(roomDirectionsLists[x][y]);

    }

    /**
     * Roll and populate a room
     */
    private void stepFour()
    {
        // Room sheets are read from disk on every generation; an empty result leaves every screen
        // for stepFive.
        ArrayList<Room> allPossibleRooms = unpackAllOverworldRooms();
        
        for(int x = 0; x < overworldScreenWidth; x++) {
            for (int y = 0; y < overworldScreenHeight; y++) {
                // Rooms whose exits match this screen and that fit the neighbours already placed.
                ArrayList<Room> validRooms = new ArrayList();
                
                for(Room r : allPossibleRooms) {
                    ArrayList<RoomDirection> thisList = r.getValidDirections();
                    // A room qualifies only when its exit list equals this screen's sorted list
                    // exactly. The loops run x outer and y inner, so the north and west neighbours
                    // are already placed, while the south and east neighbours are still null;
                    // off-grid neighbours are passed as null as well.
                    if(thisList.equals(roomDirectionsLists[x][y]))
                        if(r.canConnect(Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y - 1) ? null : roomMap[x][y - 1],
                                        Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y + 1) ? null : roomMap[x][y + 1],
                                        Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x - 1, y) ? null : roomMap[x - 1][y],
                                        Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x + 1, y) ? null : roomMap[x + 1][y]))
                                    validRooms.add(r);
                }
                int offSetX = x * MapModule.ROOM_WIDTH;
                int offSetY = y * MapModule.ROOM_HEIGHT;
                // If no room qualifies, this all-null array stamps nothing, roomMap stays null at
                // this screen, and stepFive fills it in.
                MarkerType[][] thisRoom = new MarkerType[MapModule.ROOM_WIDTH][MapModule.ROOM_HEIGHT];

                if (validRooms.size() > 0) {
                    // A new Room is built from the picked layout, so the position setters act on
                    // that instance rather than on the entry in allPossibleRooms.
                    Room cloneRoom = new Room(validRooms.get(Utilities.randomInt(validRooms.size())));
                    roomMap[x][y] = cloneRoom;
                    roomMap[x][y].setRoomX(x);
                    roomMap[x][y].setRoomY(y);
                    thisRoom = roomMap[x][y].getRoomData();
                }

                for (int x2 = 0; x2 < thisRoom.length; x2++) {
                    for (int y2 = 0; y2 < thisRoom[x2].length; y2++) {
                        if (thisRoom[x2][y2] == null)
                            continue;
                        MarkerType typeOut = thisRoom[x2][y2];
                        // CAVE and LOCK are flattened to TOPOGRAPHY, and markers with no case here
                        // are not copied; null cells are skipped, so open ground stays null.
                        switch (typeOut) {
                            case TOPOGRAPHY:
                            case CAVE:
                            case LOCK:
                                mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.TOPOGRAPHY;
                                break;
                            case MONSTER:
                                mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.MONSTER;
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fill in blank room spaces
     */
    private void stepFive()
    {
        // Counts the screens that stepFour could not fill; the count is only printed.
        int unclaimedRooms = 0;
        for(int x = 0; x < roomMap.length; x++)
        {
            for(int y = 0; y < roomMap[x].length; y++)
            {
                // A Room built from the exit list alone; the loop below stamps the rooms that
                // report themselves blank.
                if(roomMap[x][y] == null) {
                    roomMap[x][y] = new Room(roomDirectionsLists[x][y]);
                    roomMap[x][y].setRoomX(x);
                    roomMap[x][y].setRoomY(y);
                    unclaimedRooms++;
                }
            }
        }

        System.out.println("Total unassigned rooms: " + unclaimedRooms);

        for(int x = 0; x < roomMap.length; x++)
        {
            for(int y = 0; y < roomMap[x].length; y++)
            {
                // Blank rooms are stamped whole and then have passages carved toward each
                // neighbour that has an exit facing this screen.
                if(roomMap[x][y].isBlankRoom()) {
                    MarkerType[][] thisRoom = roomMap[x][y].getRoomData();
                    int offSetX = x * MapModule.ROOM_WIDTH;
                    int offSetY = y * MapModule.ROOM_HEIGHT;

                    for(int x2 = 0; x2 < thisRoom.length; x2++)
                    {
                        for(int y2 = 0; y2 < thisRoom[x2].length; y2++)
                        {
                            // Unlike stepFour, this copies every cell including null, so the whole
                            // screen block is overwritten.
                            mapMarkers[offSetX + x2][offSetY + y2] = thisRoom[x2][y2];
                        }
                    }

                    if(!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y - 1))
                    {
                        Room northRoom = roomMap[x][y - 1];
                        //because sometimes we won't have a door when attempting connection we need to look at room contents
                        MarkerType[][] northRoomData = northRoom.getRoomData();
                        // Carving happens only when the north neighbour lists SOUTH, that is, when
                        // the two screens are meant to connect.
                        if(northRoom.getValidDirections().contains(RoomDirection.SOUTH))
                        {
                            if(northRoom.isBlankRoom())
                            {
                                //wipe the top band toward the north room
                                for(int y2 = 0; y2 <= 5; y2++)
                                {
                                    // Clears columns 7 and 8 of this screen in rows 0 to 5,
                                    // meeting the centre passage of a blank neighbour.
                                    mapMarkers[offSetX + 8 - 1][offSetY + y2] = null;
                                    mapMarkers[offSetX + 8][offSetY + y2] = null;
                                }
                            }
                            else
                            {
                                // Against a real layout, each column that is open (null) on the
                                // north room's bottom row is cleared in rows 0 to 5 of this
                                // screen, so the passage continues across the seam.
                                byte[][] northData = northRoom.getConnectionData();
                                for(int x2 = 0; x2 < northData.length; x2++)
                                {
                                    if(northRoomData[x2][northData[x2].length - 1] == null)
                                    {
                                        for(int y2 = 0; y2 <= 5; y2++)
                                        {
                                            mapMarkers[offSetX + x2][offSetY + y2] = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y + 1))
                    {
                        Room southRoom = roomMap[x][y + 1];
                        //because sometimes we won't have a door when attempting connection we need to look at room contents
                        MarkerType[][] southRoomData  = southRoom.getRoomData();
                        // Mirror of the north case for a south neighbour that lists NORTH.
                        if(southRoom.getValidDirections().contains(RoomDirection.NORTH))
                        {
                            if(southRoom.isBlankRoom())
                            {
                                //wipe the bottom band toward the south room
                                for(int y2 = 0; y2 <= 5; y2++)
                                {
                                    // For y2 from 0 to 5 the row is offSetY + ROOM_HEIGHT - y2,
                                    // counting back from the bottom edge of this screen toward its
                                    // top.
                                    mapMarkers[offSetX + 8 - 1][MapModule.ROOM_HEIGHT + offSetY - y2] = null;
                                    mapMarkers[offSetX + 8][MapModule.ROOM_HEIGHT + offSetY - y2] = null;
                                }
                            }
                            else
                            {
                                byte[][] southData = southRoom.getConnectionData();
                                for(int x2 = 0; x2 < southData.length; x2++)
                                {
                                    // Looks at the south room's top row (index 0) for open columns
                                    // to continue.
                                    if(southRoomData[x2][0] == null)
                                    {
                                        for(int y2 = 0; y2 <= 5; y2++)
                                        {
                                            mapMarkers[offSetX + x2][MapModule.ROOM_HEIGHT + offSetY - y2] = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x - 1, y))
                    {
                        Room westRoom = roomMap[x - 1][y];
                        //because sometimes we won't have a door when attempting connection we need to look at room contents
                        MarkerType[][] westRoomData = westRoom.getRoomData();
                        if(westRoom.getValidDirections().contains(RoomDirection.EAST))
                        {
                            if(westRoom.isBlankRoom())
                            {
                                //wipe the left band toward the west room
                                for(int x2 = 0; x2 <= 5; x2++)
                                {
                                    // Clears rows 4 and 5 of this screen for columns 0 to 5,
                                    // meeting a blank west neighbour's centre passage.
                                    mapMarkers[offSetX + x2][offSetY + 5 - 1] = null;
                                    mapMarkers[offSetX + x2][offSetY + 5] = null;
                                }
                            }
                            else
                            {
                                byte[][] westData = westRoom.getConnectionData();
                                for(int y2 = 0; y2 < westData[0].length; y2++)
                                {
                                    // Each row that is open on the west room's rightmost column
                                    // gets columns 0 to 8 of this screen cleared.
                                    if(westRoomData[westData.length - 1][y2] == null)
                                    {
                                        for(int x2 = 0; x2 <= 8; x2++)
                                        {
                                            mapMarkers[offSetX + x2][offSetY + y2] = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x + 1, y))
                    {
                        Room eastRoom = roomMap[x + 1][y];
                        //because sometimes we won't have a door when attempting connection we need to look at room contents
                        MarkerType[][] eastRoomData = eastRoom.getRoomData();
                        if(eastRoom.getValidDirections().contains(RoomDirection.WEST))
                        {
                            if(eastRoom.isBlankRoom())
                            {
                                //wipe the right band toward the east room
                                for(int x2 = 0; x2 <= 5; x2++)
                                {
                                    // Mirror of the west case, counting columns back from offSetX
                                    // + ROOM_WIDTH.
                                    mapMarkers[MapModule.ROOM_WIDTH + offSetX - x2][offSetY + 5 - 1] = null;
                                    mapMarkers[MapModule.ROOM_WIDTH + offSetX - x2][offSetY + 5] = null;
                                }
                            }
                            else
                            {
                                byte[][] eastData = eastRoom.getConnectionData();
                                for(int y2 = 0; y2 < eastData[0].length; y2++)
                                {
                                    // Looks at the east room's leftmost column for open rows.
                                    if(eastRoomData[0][y2] == null)
                                    {
                                        for(int x2 = 0; x2 <= 8; x2++)
                                        {
                                            mapMarkers[MapModule.ROOM_WIDTH + offSetX - x2][offSetY + y2] = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    unclaimedRooms++;
                }
            }
        }
    }

    /**
     * Select a random biome to start with
     */

    private void stepSix()
    {
        // The biome is drawn from the Utilities sequence, so which biome is chosen depends on how
        // many random draws the earlier steps made under the same seed.
        ArrayList<Biome> biomeValidTypes = template.getAllowedBiomes();
        Biome selectedBiome = biomeValidTypes.get(Utilities.randomInt(biomeValidTypes.size()));
        System.out.println("Biome " + selectedBiome + " selected.");
        for(int x = 0; x < biomeMap.length; x++)
        {
            for(int y = 0; y < biomeMap[x].length; y++)
            {
                biomeMap[x][y] = selectedBiome;
            }
        }
    }

    /**
     * Calculate where monsters will spawn
     */
    private void stepSeven()
    {
        for(int x = 0; x < mapMarkers.length; x++)
        {
            for(int y = 0; y < mapMarkers[x].length; y++)
            {
                // Integer division maps a tile to its screen: every tile x from startX ×
                // ROOM_WIDTH to startX × ROOM_WIDTH + ROOM_WIDTH - 1 gives startX, so the whole
                // start screen gets no spawns.
                if(x / MapModule.ROOM_WIDTH == startScreen.getX() && y / MapModule.ROOM_HEIGHT == startScreen.getY())
                    continue;

                if(mapMarkers[x][y] == MarkerType.MONSTER)
                {
                    monsterSpawnResults[x][y] = 1;
                }
            }
        }
    }

    /**
     * Generate the map tiles
     */
    private void stepEight()
    {
        System.out.println("Writing actual map data.");
        for(int x = 0; x < mapMarkers.length; x++)
        {
            for(int y = 0; y < mapMarkers[x].length; y++)
            {
                Biome thisBiome = biomeMap[x][y];

                // Every tile first gets ROCK_BASE_BROWN and then the biome terrain. Both are
                // written through placeTile, so if the two tilesets share a layer the terrain
                // replaces the rock.
                MapTilesModule.Tileset terrain = thisBiome.getTerrain();
                MapTilesModule.Tileset primaryTopography = thisBiome.getPrimaryTopography();
                MapTilesModule.Tileset secondaryTopography = thisBiome.getSecondaryTopography();

                //place the basic ground tile
                placeTile(x, y, MapTilesModule.Tileset.ROCK_BASE_BROWN);

                //place the base layer
                placeTile(x, y, terrain);

                // Only TOPOGRAPHY markers get topography tiles; MONSTER and null tiles keep just
                // the ground layers.
                if(mapMarkers[x][y] == MarkerType.TOPOGRAPHY)
                {
                    boolean primaryFound = false;

                    //primary topography where an orthogonal neighbour is out of bounds or marked
                    for(int x2 = -1; x2 <= 1; x2++) {
                        for (int y2 = -1; y2 <= 1; y2++) {
                            if ((x2 == 0 && y2 == 0) || (x2 == -1 && y2 == -1) || (x2 == 1 && y2 == 1) || (x2 == -1 && y2 == 1) || (x2 == 1 && y2 == -1))
                                continue;
                            if(!Utilities.isOutOfBounds(mapMarkers.length, mapMarkers[x].length, x + x2, y + y2)
                                    && mapMarkers[x + x2][y + y2] == null)
                                continue;

                            // Any orthogonal neighbour that is off the map or holds a marker,
                            // including MONSTER, selects primary. A lone marked tile with open
                            // ground on all four sides therefore gets the secondary tileset, while
                            // every tile in a block of two or more gets primary.
                            primaryFound = true;
                            break;
                        }
                        if(primaryFound)
                            break;
                    }
                    if(primaryFound)
                        placeTile(x, y, primaryTopography);
                    else
                        placeTile(x, y, secondaryTopography);
                }

            }
        }
    }

    /**
     * Terrain overlays
     */
    private void stepNine()
    {
        // Groups every tile coordinate under its biome.
        HashMap<Biome, ArrayList<OrderedPair>> validBiomes = new HashMap();
        for(int x = 0; x < biomeMap.length; x++) {
            for (int y = 0; y < biomeMap[x].length; y++) {
                Biome thisBiome = biomeMap[x][y];

                if(!validBiomes.containsKey(thisBiome))
                {
                    validBiomes.put(thisBiome, new ArrayList());
                }

                validBiomes.get(thisBiome).add(OrderedPair.getOrderedPair(x, y));
            }
        }

        //update block map based on what we have written into map data up to this point.
        map.updateBlockMap(mapResults);

        //now add the finishing pieces (vines, grass poking out of water, stuff like that)
        for(int x = 0; x < biomeMap.length; x++) {
            for (int y = 0; y < biomeMap[x].length; y++) {
                // Each tile starts an overlay patch when randomInt(100) returns 0.
                if(Utilities.randomInt(100) == 0)
                {
                    MapTilesModule.Tileset topTerrain = biomeMap[x][y].getTopTerrain();
                    // The patch radius is randomInt(4) + 1, and the path finder returns the
                    // coordinates around (x, y) within that range.
                    ArrayList<OrderedPair> area = pathFinder.getCoordinatesInRange(x, y, Utilities.randomInt(4) + 1, true, false);
                    for(OrderedPair o2 : area)
                    {
                        // Within a patch, a tile is skipped when randomInt(3) returns 0, which
                        // leaves the patch ragged.
                        if(Utilities.randomInt(3) != 0)
                        {
                            placeTile(o2.getX(), o2.getY(), topTerrain);
                        }
                    }
                }
            }
        }

        System.out.println("Cleaning up tiles.");

        // Transitions are generated only after all terrain and overlay tiles have been written,
        // and before generateNewMap resets the seed.
        MapTransitionGenerator.generateTransitions();
    }

    /**
     * Unpacks all different variations of room data.
     * @return unpacked rooms.
     */
    public static ArrayList<Room> unpackAllOverworldRooms() {
        ArrayList<Room> unpackedRooms = new ArrayList();

        // The relative path is resolved against the working directory. If the folder is missing,
        // the empty list makes stepFour place nothing, and stepFive turns every screen into a
        // blank room.
        File folderCheck = new File("res/rooms/overworld/");
        if(!folderCheck.exists())
            return unpackedRooms;

        ArrayList<File> roomsFound = new ArrayList();
        // Only files whose names contain both ".png" and "roomSet" are treated as room sheets.
        for(File f : folderCheck.listFiles())
            if(f.getName().contains(".png") && f.getName().contains("roomSet"))
                roomsFound.add(f);

        if(roomsFound.size() == 0)
            return unpackedRooms;

        for(File f : roomsFound) {
            System.out.println("Loading Room: " + f.getName());

            //directly load image from file
            Texture texture = new Texture(f.getPath());
            // The sheet is cut into cells of ROOM_WIDTH × ROOM_HEIGHT pixels, one pixel per map
            // tile, so each cell yields one room layout.
            SpriteSheet spriteSheet = new SpriteSheet(texture, MapModule.ROOM_WIDTH, MapModule.ROOM_HEIGHT);

            for (int x = 0; x < spriteSheet.getHorizontalCount(); x++)
            {
                for (int y = 0; y < spriteSheet.getVerticalCount(); y++)
                {
                    //collect the marker data from each room
                    TextureRegion thisRoomTexture = spriteSheet.getSprite(x, y);

                    // prepare and consumePixmap give the CPU-side pixels of the whole sheet
                    // texture, not just this cell, which is why the reads below add the region
                    // offset.
                    thisRoomTexture.getTexture().getTextureData().prepare();
                    Pixmap pixmap = thisRoomTexture.getTexture().getTextureData().consumePixmap();

                    MarkerType[][] thisRoom = new MarkerType[MapModule.ROOM_WIDTH][MapModule.ROOM_HEIGHT];
                    for (int x2 = 0; x2 < thisRoomTexture.getRegionWidth(); x2++) {
                        for (int y2 = 0; y2 < thisRoomTexture.getRegionHeight(); y2++) {
                            // The region offset turns the cell-local (x2, y2) into a coordinate on
                            // the full sheet pixmap.
                            int rgbMap = pixmap.getPixel(thisRoomTexture.getRegionX() + x2, thisRoomTexture.getRegionY() + y2);
                            // Color(int) reads the value as RGBA8888; only exact matches with the
                            // three colours below set a marker, and every other pixel stays null
                            // as open ground.
                            Color color = new Color(rgbMap);

                            Color forcedMonsterColor = new Color(0xfa0000ff);
                            Color forcedCaveColor = new Color(0x00fafaff);
                            Color forcedTopoColor = new Color(0x00fa00ff);

                            if(color.equals(forcedMonsterColor))
                                thisRoom[x2][y2] = MarkerType.MONSTER;
                            if(color.equals(forcedCaveColor))
                                thisRoom[x2][y2] = MarkerType.CAVE;
                            // Runs after the cave check, and a cave-coloured pixel also passes
                            // this test, so it ends as TOPOGRAPHY.
                            if(color.equals(forcedTopoColor) || color.equals(forcedCaveColor))
                                thisRoom[x2][y2] = MarkerType.TOPOGRAPHY;
                        }
                    }
                    // disposePixmap reports whether the caller owns the pixmap; only then is it
                    // freed here.
                    if(thisRoomTexture.getTexture().getTextureData().disposePixmap())
                        pixmap.dispose();

                    if(thisRoom != null){
                        unpackedRooms.add(new Room(thisRoom));

                        //create mirrored and rotated variants of the room
                        MarkerType[][] thisRoom180 = new MarkerType[thisRoom.length][thisRoom[0].length];
                        MarkerType[][] thisRoomHorizontal = new MarkerType[thisRoom.length][thisRoom[0].length];
                        MarkerType[][] thisRoomVertical = new MarkerType[thisRoom.length][thisRoom[0].length];
                        // Each cell produces four layouts: the original, a left-right mirror, a
                        // top-bottom mirror and a 180-degree turn. The left-right mirror moves
                        // whole column arrays, so column 0 lands at index length - 1 and shares
                        // its array with thisRoom instead of copying it. The 180-degree turn sends
                        // (0,0) to (length - 1, height - 1).
                        for(int x2 = 0; x2 < thisRoom.length; x2++)
                        {
                            //mirror board horizontally
                            thisRoomHorizontal[thisRoomHorizontal.length - x2 - 1] = thisRoom[x2];
                            for(int y2 = 0; y2 < thisRoom[x2].length; y2++)
                            {
                                //mirror board vertically
                                thisRoomVertical[x2][thisRoomVertical[x2].length - y2 - 1] = thisRoom[x2][y2];

                                //rotate 180 degrees
                                thisRoom180[thisRoom180.length - x2 - 1][thisRoom180[x2].length - y2 - 1] = thisRoom[x2][y2];
                            }
                        }

                        // The mirrored and turned layouts join the pool, so one drawn room can
                        // match several exit combinations in stepFour.
                        unpackedRooms.add(new Room(thisRoomHorizontal));
                        unpackedRooms.add(new Room(thisRoomVertical));
                        unpackedRooms.add(new Room(thisRoom180));
                    }
                }
            }

            //dispose of each temporary texture
            texture.dispose();
        }
        return unpackedRooms;
    }

    /**
     * Create a room branch
     * @param startX Start X.
     * @param startY Start Y.
     * @param startDirection Start Direction.
     * @param length Branch Length.
     */
    private void createBranch(int startX, int startY, RoomDirection startDirection, int length)
    {
        // Returning on a filled start cell is what lets stepTwo call this freely on screens that
        // earlier branches already reached. The start cell must be inside the grid, because it is
        // indexed without a check.
        if(roomParentDirections[startX][startY] != null)
            return;

        // The start cell's arrow points to the screen the branch came from; each later cell points
        // back at the cell before it.
        roomParentDirections[startX][startY] = startDirection;
        // Up to length steps follow the start, so a branch covers at most length + 1 screens.
        for(int i = 0; i < length; i++)
        {
            //pick a random direction
            RoomDirection nextDirection = RoomDirection.values()[Utilities.randomInt(4)];

            // Ends the walk when all four neighbours are off-grid or taken. This also keeps the
            // retries below from looping forever, because at least one open move exists whenever
            // the loop goes on.
            if((startX + 1 > roomParentDirections.length - 1 || roomParentDirections[startX + 1][startY] != null) &&
               (startX - 1 < 0 || roomParentDirections[startX - 1][startY] != null) &&
               (startY + 1 > roomParentDirections[0].length - 1 || roomParentDirections[startX][startY + 1] != null) &&
               (startY - 1 < 0 || roomParentDirections[startX][startY - 1] != null))
            {
                break;
            }

            //flip back for failures
            switch(nextDirection)
            {
                // Each case moves one screen and writes the opposite arrow into the new cell. For
                // example, NORTH from (3,3) sets (3,2) to SOUTH and continues from (3,2). A
                // blocked move decrements i, so the step is retried without using up the length.
                case NORTH:
                    if(startY - 1 >= 0 && roomParentDirections[startX][startY - 1] == null) {
                        roomParentDirections[startX][startY - 1] = RoomDirection.SOUTH;
                        startY--;
                    }else
                        i--;
                    break;
                case SOUTH:
                    if(startY + 1 <= roomParentDirections[0].length - 1 && roomParentDirections[startX][startY + 1] == null) {
                        roomParentDirections[startX][startY + 1] = RoomDirection.NORTH;
                        startY++;
                    }
                    else
                        i--;
                    break;
                case EAST:
                    if(startX + 1 <= roomParentDirections.length - 1 && roomParentDirections[startX + 1][startY] == null) {
                        roomParentDirections[startX + 1][startY] = RoomDirection.WEST;
                        startX++;
                    }
                    else
                        i--;
                    break;
                case WEST:
                    if(startX - 1 >= 0 && roomParentDirections[startX - 1][startY] == null) {
                        roomParentDirections[startX - 1][startY] = RoomDirection.EAST;
                        startX--;
                    }
                    else
                        i--;
                    break;
            }
        }
    }

    /**
     * Draws each screen's arrow as a line of GRASS_GREEN tiles that starts at tile (8, 5) inside
     * the screen and runs one screen length toward the parent.
     */
    private void debuggerDraw()
    {
        for(int x = 0; x < roomParentDirections.length; x++)
        {
            for(int y = 0; y < roomParentDirections[x].length; y++)
            {
                int placeX = (x * MapModule.ROOM_WIDTH) + 8;
                int placeY = (y * MapModule.ROOM_HEIGHT) + 5;

                if(roomParentDirections[x][y] == RoomDirection.EAST) {
                    for (int i = 0; i < MapModule.ROOM_WIDTH; i++)
                        placeTile(placeX + i, placeY, MapTilesModule.Tileset.GRASS_GREEN);
                }
                if(roomParentDirections[x][y] == RoomDirection.WEST) {
                    for (int i = 0; i < MapModule.ROOM_WIDTH; i++)
                        placeTile(placeX - i, placeY, MapTilesModule.Tileset.GRASS_GREEN);
                }
                // Vertical arrows are drawn two tiles wide, in columns placeX - 1 and placeX.
                if(roomParentDirections[x][y] == RoomDirection.NORTH) {
                    for (int i = 0; i < MapModule.ROOM_HEIGHT; i++)
                    {
                        placeTile(placeX, placeY - i, MapTilesModule.Tileset.GRASS_GREEN);
                        placeTile(placeX - 1, placeY - i, MapTilesModule.Tileset.GRASS_GREEN);
                    }
                }
                if(roomParentDirections[x][y] == RoomDirection.SOUTH) {
                    for (int i = 0; i < MapModule.ROOM_HEIGHT; i++)
                    {
                        placeTile(placeX, placeY + i, MapTilesModule.Tileset.GRASS_GREEN);
                        placeTile(placeX - 1, placeY + i, MapTilesModule.Tileset.GRASS_GREEN);
                    }
                }
            }
        }

        //mark start screen with a bush
        int startX = (startScreen.getX() * MapModule.ROOM_WIDTH) + 8;
        // The start screen gets a 2 × 3 block of bushes over columns startX - 1 and startX and
        // rows startY - 1 through startY + 1.
        int startY = (startScreen.getY() * MapModule.ROOM_HEIGHT) + 5;

        placeTile(startX, startY, MapTilesModule.Tileset.BUSH_GREEN);
        placeTile(startX - 1, startY - 1, MapTilesModule.Tileset.BUSH_GREEN);
        placeTile(startX - 1, startY, MapTilesModule.Tileset.BUSH_GREEN);
        placeTile(startX, startY - 1, MapTilesModule.Tileset.BUSH_GREEN);
        placeTile(startX, startY + 1, MapTilesModule.Tileset.BUSH_GREEN);
        placeTile(startX - 1, startY + 1, MapTilesModule.Tileset.BUSH_GREEN);
    }

    private void placeTile(int x, int y, MapTilesModule.Tileset tile)
    {
        // The slot is chosen by the tileset template's layer, so tiles on different layers stack
        // while tiles on the same layer overwrite each other.
        mapResults[x][y][tile.getTilesetTemplate().getLayer().ordinal()] = mapTiles.getTileID(tile);
    }
}
