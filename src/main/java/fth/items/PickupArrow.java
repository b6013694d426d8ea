package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;

/**
 * A pickup that increases the total amount of arrows that the player has.
 * Different amounts of arrows will be added to the total depending on the
 * value field of the base Consumable ItemPickup class.
 */
public class PickupArrow extends ConsumableItemPickup
{
    /**
     * The tile position represents where the item is on the game map.
     * The value represents the amount of arrows that the item will give to the player.
     */
    public PickupArrow(int tileX, int tileY, int value)
    {
	super(tileX, tileY, value);

	consumableType = ConsumableType.ARROW;

	// Values 1, 2 and 3 pick sprite columns 0, 1 and 2. Any other value keeps column 0.
	int spriteValue = 0;

	if (value == 1)
	{
	    spriteValue = 0;
	}
	else if (value == 2)
	{
	    spriteValue = 1;
	}
	else if (value == 3)
	{
	    spriteValue = 2;
	}

	// The sheet is cut into 16x16 cells. Arrows use index 4, and every pickup uses index 0 for its
	// shadow.
	SpriteSheet sheet = new SpriteSheet(new Texture("res/items/consumables.png"), 16, 16);

	sprite = new Sprite(sheet.getSprite(spriteValue, 4));
	sprite.flip(false, true);

	shadow = new Sprite(sheet.getSprite(spriteValue, 0));
	shadow.flip(false, true);

	generatePixelColorMap();
    }
}
