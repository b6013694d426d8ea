/*
 * Represents an item lying on a tile that bobs in place, sheds particles coloured from its own
 * sprite pixels and credits its value when consumed. update drives the bobbing and the flashing or
 * fading, decayLifespan counts lifespan ticks separately, and render draws the shadow, the sprite
 * and the particles. The sprite, shadow and consumableType are read but not assigned here.
 * generatePixelColorMap must run after the sprite is set and before render or destroyItem, since
 * both read particleColors. consumeItem or an expired lifespan calls destroyItem, after which
 * update fades the item out and flags it for removal.
 */
package fth.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.lighting.Light;
import fth.map.MapModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;
import fth.system.Utilities;

public class ConsumableItemPickup 
{
    public enum ConsumableType {ARROW, BOMB, HEART, KEY, RUPEE}
    /**
     * Counted in decayLifespan ticks: smoke thickens after 75, flashing starts after 90 and the
     * item is destroyed on tick 101.
     */
    private static final int ITEM_LIFESPAN = 100;
    
    /***************************************
     *  Object Modules
     **************************************/
    
    protected ConsumableModule consumable   = (ConsumableModule)State.getModule(ModuleParent.ModuleType.CONSUMABLE);
    protected MapModule map                 = (MapModule)State.getModule(ModuleParent.ModuleType.MAP);
    protected MobModule mob                 = (MobModule)State.getModule(ModuleParent.ModuleType.MOB);
    protected ParticleModule particle       = (ParticleModule)State.getModule(ModuleParent.ModuleType.PARTICLE);
    
    
    /***************************************
     *  Sprites
     **************************************/
    
    protected Sprite sprite;
    protected Sprite shadow;
    
    /***************************************
     *  Instance Data
     **************************************/
    
    // Hit Data
    protected float hitBoxX;
    protected float hitBoxY;
    protected int hitBoxWidth;
    protected int hitBoxHeight;
    
    // Rendering Data
    Color[][] particleColors;
    
    // Position
    protected float itemX;
    protected float itemY;
    public int tileX;
    public int tileY;
    
    // State
    protected int value;
    /**
     * bounce is the vertical offset added to the sprite and its particles but not to the shadow;
     * bounceSpeed changes it on every update.
     */
    private float bounceSpeed = 0;
    private float bounce = 0;
    protected ConsumableType consumableType;
    private Light light;
    /**
     * itemLifespanTick counts decayLifespan calls; isDestroyed marks an item that is consumed or
     * expired and blocks any further consumeItem.
     */
    private int itemLifespanTick;
    private boolean isDestroyed;
    /**
     * flashAlpha is the alpha applied to sprite and shadow; flashUp gives the direction of the
     * end-of-life pulse.
     */
    protected float flashAlpha = 1f;
    protected boolean flashUp;
    
    
    /***************************************
     *  Getters & Setters
     **************************************/
    
    public int getTileX()
    {
        return tileX;
    }
    
    public int getTileY()
    {
        return tileY;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public ConsumableType getConsumableType()
    {
        return consumableType;
    }
    
    public Light getLight()
    {
        return light;
    }
    
    /***************************************
     *  Constructor
     **************************************/
    
    public ConsumableItemPickup(int tileX, int tileY, int value)
    {
        this.tileX = tileX;
        this.tileY = tileY;
        
        // Convert to Free Coordinates
        itemX = tileX * MapModule.TILE_SIZE;
        itemY = tileY * MapModule.TILE_SIZE;
        
        this.value = value;
        
        // itemX / TILE_SIZE gives back tileX, so the light sits on the item's own tile.
        light = new Light((int)itemX / MapModule.TILE_SIZE, 
                             (int)itemY / MapModule.TILE_SIZE, 
                             (byte)2, 
                             (byte)6);
        
        // The hit box is an 8 by 8 square inset 4 pixels from the item's corner.
        hitBoxX = 4;
        hitBoxY = 4;
        hitBoxWidth = 8;
        hitBoxHeight = 8;
        
        // A random start height lets pickups created together bob out of step; a start above 0
        // first drifts down by 0.235 per update until it goes below zero.
        bounce = Utilities.randomInt(10);
    }
    
    public void generatePixelColorMap()
    {
        // Get Pixelmap Data
        sprite.getTexture().getTextureData().prepare();
        // Flipping swaps the region's vertical texture coordinates, which changes the edge
        // getRegionY reports for the read below; the second flip at the end restores the sprite
        // for drawing.
        sprite.flip(false, true);
        Pixmap pixmap = sprite.getTexture().getTextureData().consumePixmap();
        
        // Generate a Color Array
        particleColors = new Color[sprite.getRegionWidth()][sprite.getRegionHeight()];
        // Copies every pixel of the sprite's region, indexed by offset within the region, so
        // particles can reuse the exact colours.
        for (int x = 0; x < sprite.getRegionWidth(); x++)
            for (int y = 0; y < sprite.getRegionHeight(); y++)
                particleColors[x][y] = new Color(pixmap.getPixel(sprite.getRegionX() + x, sprite.getRegionY() + y));
        
        // Dispose of the Pixmap
        if (sprite.getTexture().getTextureData().disposePixmap())
            pixmap.dispose();
        sprite.flip(false, true);
    }

    /***************************************
     *  Update
     **************************************/
    
    public void update()
    {
        // Both effects advance once per update, independent of how often decayLifespan is called.
        updateLifespanEffects();
        updateBound();
    }
    
    private void updateLifespanEffects()
    {
        if (isDestroyed)
        {
            // From full alpha, steps of 0.2 reach 0 after five updates, and the item is then
            // flagged for removal.
            flashAlpha -= 0.2f;
            if (flashAlpha <= 0)
                consumable.flagForRemoval(this);
        }
        else if (itemLifespanTick > ITEM_LIFESPAN - 10)
        {
            // In the last ten lifespan ticks, alpha pulses between about 0.5 and 1, falling by
            // 0.05 and rising by 0.025 per update.
            if (flashUp)
            {
                if (flashAlpha < 1f)
                    flashAlpha += 0.025f;
                else
                    flashUp = false;
            }
            else
            {
                if (flashAlpha > 0.5)
                    flashAlpha -= 0.05f;
                else
                    flashUp = true;
            }
        }
    }
    
    public void decayLifespan()
    {
        itemLifespanTick++;
        // The item expires on tick 101, the first count above ITEM_LIFESPAN.
        if (itemLifespanTick > ITEM_LIFESPAN)
            destroyItem();
    }
    
    private void updateBound()
    {
        // The speed starts at -0.25 and gains 0.015 per update, so it turns after about 17 updates
        // at roughly 2 pixels below 0 and then climbs back. Reaching 0 resets the speed, giving a
        // steady bob between about -2 and 0.
        bounceSpeed += 0.015f;
        bounce += bounceSpeed;
        
        if (bounce >= 0)
            bounceSpeed = -0.25f;
    }
    
    /***************************************
     *  Graphics
     **************************************/
    
    public void render()
    {
        shadow.setColor(new Color(1,1,1, flashAlpha));
        // The shadow stays at the item's position; only the sprite adds bounce.
        shadow.setX(map.getMapRenderX() + itemX);
        shadow.setY(map.getMapRenderY() + itemY);
        shadow.draw(Render.getBatch());
        
        sprite.setColor(new Color(1,1,1, flashAlpha));
        sprite.setX(map.getMapRenderX() + itemX);
        sprite.setY(map.getMapRenderY() + itemY + bounce);
        sprite.draw(Render.getBatch());
        
        for (int x = 0; x < sprite.getRegionWidth(); x++)
        {
            for (int y = 0; y < sprite.getRegionHeight(); y++)
            {
                // Only pixels with alpha above 0 emit. After tick 75, magic smoke needs a zero
                // from randomInt(100) instead of 500, and plain smoke one from 1000 instead of
                // 2000. Positions are map pixels without the render offset used for the sprite.
                if (particleColors[x][y].a > 0)
                {
                    // Magic smoke
                    if (Utilities.randomInt(itemLifespanTick > ITEM_LIFESPAN - 25 ? 100 : 500) == 0)
                        particle.newParticle(itemX + x , itemY + bounce + y, ParticleModule.ParticleType.MAGIC_SMOKE, particleColors[x][y]);
                    // Smoke
                    if (Utilities.randomInt(itemLifespanTick > ITEM_LIFESPAN - 25 ? 1000 : 2000) == 0)
                        particle.newParticle(itemX + x , itemY + bounce + y, ParticleModule.ParticleType.SMOKE, particleColors[x][y]);
                }
            }
        }
    }
    
    public void renderDebug()
    {
        Render.getShapeRenderer().setColor(Color.GREEN);
    }
    
    /***************************************
     *  Consume
     **************************************/
    
    public void consumeItem()
    {   
        // A destroyed item gives nothing, so a second consume during the fade-out credits no extra
        // value.
        if (isDestroyed)
            return;
    
        switch (consumableType)
        {
            // Arrow
            case ARROW :    consumable.increaseArrows(value);
                            break;
            // Bomb
            case BOMB :     consumable.increaseBombs(value);
                            break;
            // Heart
            case HEART:     mob.getHero().increaseHealth(value);
                            break;
            // Key
            case KEY :      consumable.increaseKeys(value);
                            break;
            // Rupee
            case RUPEE :    consumable.increaseRupees(value);
                            break;
        }

        // Dead!
        destroyItem();
    }
    
    
    public void destroyItem()
    { 
        // Every opaque pixel bursts into a DISCOMBOBULATION particle of its own colour at the
        // current bounce height; the fade-out then runs in updateLifespanEffects.
        for (int x = 0; x < sprite.getRegionWidth(); x++)
            for (int y = 0; y < sprite.getRegionHeight(); y++)
                if (particleColors[x][y].a > 0)
                    particle.newParticle(itemX + x , itemY + bounce + y, ParticleModule.ParticleType.DISCOMBOBULATION, particleColors[x][y]);
        
        isDestroyed = true;        
    }
}
