/*
 * Models a placed bomb that counts down over turns, then damages mobs, spawns fire and smoke and
 * sets off other bombs inside a cross-shaped blast area. It draws either its fuse animation or a
 * separate explosion on every blast tile. The owner drives it in two phases: cleanupTurn picks
 * TICK while timeLeft is above zero and EXPLODE once it is zero, and executeTurn carries the
 * choice out, so a bomb starting at 3 needs three ticks before EXPLODE can be chosen. The blast
 * area is fixed in the constructor from the map's blocked tiles. Once exploding, render picks one
 * of fifteen explosion animations per tile and flags the bomb for removal with the consumable
 * module when they stop.
 */
package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.Animation;
import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayList;

public class Bomb
{
    /*****************
     *  Constants
     ****************/
        
    public enum BombCommand {IDLE, TICK, EXPLODE};
    
    
    /*****************
     *  Object Modules
     ****************/
    
    private ConsumableModule consumable    = (ConsumableModule)State.getModule(ModuleParent.ModuleType.CONSUMABLE);
    /**
     * Module references are fetched from State as each bomb is constructed; the blast-area scan in
     * the constructor already relies on map.
     */
    private MapModule map                  = (MapModule)State.getModule(ModuleParent.ModuleType.MAP);
    private MobModule mob                  = (MobModule)State.getModule(ModuleParent.ModuleType.MOB);
    private ParticleModule particle        = (ParticleModule)State.getModule(ModuleParent.ModuleType.PARTICLE);

    
    /*****************
     *  Instance Vars
     ****************/
    
    // Positional Data
    private int tileX;
    private int tileY;
    
    // Bomb Info
    private int timeLeft       = 3;
    /**
     * timeLeft counts the ticks left before cleanupTurn chooses EXPLODE. blastSize includes the
     * bomb's own tile, so 2 gives arms of one tile in each direction and a cross of at most five
     * tiles. blastDamage is passed to each mob hit.
     */
    private int blastSize      = 2;
    private int blastDamage    = 2;
    
    // Graphics
    private static SpriteSheet bombSpritesheet;
    /**
     * The sheet is static, loaded by the first bomb constructed and then shared by all of them;
     * row 0 holds the fuse frames and rows 1 to 15 one explosion each.
     */
    private Animation animationBomb;
    /**
     * Indexed by the value getBlastTile returns for a tile.
     */
    private Animation[] explosion;
    /**
     * Tiles hit by the blast, with the bomb's own tile first; filled once by generateBlastArea and
     * read by explode, render and getBlastTile.
     */
    ArrayList<OrderedPair> blastArea = new ArrayList<OrderedPair>();

    
    // States
    private boolean exploding;
    /**
     * exploding is set by the first explode call and never cleared; it ends chain reactions and
     * switches render to the explosion. bombCommand is written by cleanupTurn and tick and read by
     * executeTurn.
     */
    private BombCommand bombCommand = BombCommand.IDLE;

    
    /********
     * Getters
     *******/
    
    public int getTileX()
    {
        return tileX;
    }
    
    public int getTileY()
    {
        return tileY;
    }
    
    public boolean isExploding()
    {
        return exploding;
    }
    
    
    /*****************
     *  Constructor
     ****************/
    
    public Bomb(int tileX, int tileY)
    {
        this.tileX = tileX;
        this.tileY = tileY;   
        
        // Bomb
        if (bombSpritesheet == null)
            bombSpritesheet = new SpriteSheet(new Texture("res/items/bomb.png"), 16, 16);
        // The fuse array holds four frames, so the loop over the sheet's horizontal count only
        // fits a sheet at most four frames wide.
        Sprite[] animation = new Sprite[4];
        for(int x = 0; x < bombSpritesheet.getHorizontalCount(); x++)
        {
            animation[x] = new Sprite(bombSpritesheet.getSprite(x, 0));
            animation[x].flip(false, true); 
        }
        animationBomb = new Animation(animation);
        // render never updates this animation; tick advances it by one frame per turn.
        animationBomb.setMode(Animation.AnimationMode.MANUAL_NO_LOOPING);
        
        // Bomb Explosion
        explosion = new Animation[15];
        // Explosion i is built from sheet row i+1.
        for (int i = 0; i < explosion.length; i++)
        {
            animation = new Sprite[7];
            for(int x = 0; x < bombSpritesheet.getHorizontalCount(); x++)
            {
                animation[x] = new Sprite(bombSpritesheet.getSprite(x, i+1));
                animation[x].flip(false, true);
            }
            // With four source frames the sequence becomes 0,1,2,3,2,1,0, so the flame grows and
            // then shrinks over seven frames.
            animation[4] = animation[2];
            animation[5] = animation[1];
            animation[6] = animation[0];
            
            explosion[i] = new Animation(animation);
            explosion[i].setMode(Animation.AnimationMode.NO_LOOPING);
        }
        
        // The blast area is taken once, from map blocking at placement time, so later map changes
        // do not alter it.
        generateBlastArea(); 
    }
    
    
    /*****************
     *  Graphics
     ****************/
    
    public void render()
    {
        // All fifteen explosion animations advance by 5 per render, used or not, so every blast
        // tile shows the same frame; before exploding only the fuse frame is drawn at the bomb's
        // tile.
        if (exploding)
        { 
            // Update Explosion
            for (int i = 0; i < explosion.length; i++)
                explosion[i].update(5);
            
            // Render Explosion
            for (OrderedPair o : blastArea)
            {
                // Each tile's animation follows its neighbours: the centre of a full cross gets 6,
                // and the tile at x+1 of it, with only its x-1 neighbour in the blast, gets 3.
                int explosionNumber = getBlastTile(o);
                explosion[explosionNumber].render(map.getMapRenderX() + (o.getX() * MapModule.TILE_SIZE), 
                                                  map.getMapRenderY() + (o.getY() * MapModule.TILE_SIZE));
                
                // Removal is flagged from any tile whose animation has stopped; since all advance
                // in lockstep they stop on the same render.
                if (explosion[explosionNumber].isStopped())
                    consumable.flagForRemoval(this);
            }
        }
        else
            animationBomb.render(map.getMapRenderX() + (tileX * MapModule.TILE_SIZE), map.getMapRenderY() + (tileY * MapModule.TILE_SIZE));
    }
    
    
    /*****************
     *  Logic
     ****************/
    
    public boolean executeTurn()
    {
        // Returns true for all three commands, and false only for a value outside them.
        switch (bombCommand)
        {
            case IDLE : break;
            case TICK : tick(); break;
            case EXPLODE : explode(); break;
            default : return false;
        }
        
        return true;
    }
    
    public void cleanupTurn()
    {
        // After the bomb has exploded, timeLeft stays 0, so this keeps choosing EXPLODE, which
        // explode then ignores.
        if (timeLeft == 0)
            bombCommand = BombCommand.EXPLODE;
        else
            bombCommand = BombCommand.TICK;
    }
    
    private void tick()
    {
        timeLeft--;
        animationBomb.nextFrame();
        // Resetting to IDLE means a second executeTurn before the next cleanupTurn does not tick
        // again.
        bombCommand = BombCommand.IDLE;
    }
    
    public void explode()
    {
        // Makes each bomb explode once, which stops the recursion when two bombs lie in each
        // other's blast.
        if (exploding)
            return;
 
        // Set before the loop so a bomb set off below already sees this one as exploding and does
        // not call back into it.
        exploding = true;
        
        // For each blast tile in turn: damage, particles, screen shake, then any other active bomb
        // on that tile explodes immediately, recursively inside this call.
        for (OrderedPair o : blastArea)
        {
            // Damage goes to the mob getFutureMobAt reports for the tile, with the bomb's tile
            // given as the source.
            Mob m = mob.getFutureMobAt(o.getX(), o.getY());
            if (m != null)
                m.takeDamage(tileX, tileY, blastDamage);
            
            // Particles
            for (int x = 0; x < MapModule.TILE_SIZE; x++)
                for (int y = 0; y < MapModule.TILE_SIZE; y++)
                {
                    // For each pixel of the tile, a zero from randomInt(10) spawns a fire and a
                    // smoke particle at that map pixel, without the render offset.
                    if (Utilities.randomInt(10) == 0)
                    {
                        int particleX = (o.getX() * MapModule.TILE_SIZE) + x;
                        int particleY = (o.getY() * MapModule.TILE_SIZE) + y;
                        particle.newParticle(particleX, particleY, ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.FIRE_RED);
                        particle.newParticle(particleX, particleY, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.GRAY);
                    }
                }
            
            // Shake
            map.initSreenShake(2);
            
            // Destroy other nearby bombs
            for (Bomb b : consumable.getActiveBombs())
                if ((b != this) && (!b.isExploding()) && (b.getTileX() == o.getX()) && (b.getTileY() == o.getY()))
                    b.explode();
        }
    }
    
    /**
     * Adds the bomb's tile, then walks each of the four directions for up to blastSize - 1 tiles,
     * stopping at and excluding the first blocked tile. With blastSize 2 and a blocked tile at
     * x-1, the area is the centre plus x+1, y+1 and y-1.
     */
    private void generateBlastArea()
    {
        blastArea.add(OrderedPair.getOrderedPair(tileX, tileY));
        
        // Horizontal
        for (int i = 1; i < blastSize; i++)
        {
            if (!map.isTileBlocked(tileX + i, tileY))
                blastArea.add(OrderedPair.getOrderedPair(tileX + i, tileY));
            else
                break;
        }
        for (int i = 1; i < blastSize; i++)
        {
            if (!map.isTileBlocked(tileX - i, tileY))
                blastArea.add(OrderedPair.getOrderedPair(tileX - i, tileY));
            else
                break;
        }
        
        // Vertical
        for (int i = 1; i < blastSize; i++)
        {
            if (!map.isTileBlocked(tileX, tileY + i))
                blastArea.add(OrderedPair.getOrderedPair(tileX, tileY + i));
            else
                break;
        }
        for (int i = 1; i < blastSize; i++)
        {
            if (!map.isTileBlocked(tileX, tileY - i))
                blastArea.add(OrderedPair.getOrderedPair(tileX, tileY - i));
            else
                break;
        }
    }
    
    // Picks the explosion tile from which neighbouring tiles are also in the blast
    private int getBlastTile(OrderedPair o)
    {
        // Tests the four neighbours x-1, x+1, y+1 and y-1 for membership in the blast. Single
        // neighbours give 0 (y+1), 1 (y-1), 2 (x+1) and 3 (x-1); 4 is both x neighbours, 5 both y,
        // 6 all four; 7 to 10 are the three-neighbour cases and 11 to 14 the corner pairs.
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 0;
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 1;
        
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 2;
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 3;

        // Horizontal extension
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 4;
        
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 5;
        
        // Dead center
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 6;
        
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 7;
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 8;
        
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 9;
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 10;
        
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 11;
        if (( blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 12;
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 13;
        if ((!blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1, o.getY()))) && 
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX() + 1, o.getY()))) && 
            (!blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() + 1))) &&
            ( blastArea.contains(OrderedPair.getOrderedPair(o.getX(), o.getY() - 1))))
            return 14;
        
        // The fifteen tests cover every case with at least one neighbour, so this is reached only
        // for a lone tile, such as a bomb boxed in by blocked tiles.
        return 0;
    }
}
