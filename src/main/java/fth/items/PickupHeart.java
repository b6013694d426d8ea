/*
 * Builds a heart pickup at a tile. The sprite is chosen from the undoubled value: 3 gives sprite
 * index 2 with sheet index 3, and then value doubles to 6. The shadow comes from sheet index 0,
 * and both sprites are flipped vertically.
 */
package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;

public class PickupHeart extends ConsumableItemPickup
{
    public PickupHeart(int tileX, int tileY, int value)
    {
	super(tileX, tileY, value);

	consumableType = ConsumableType.HEART;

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

	this.value *= 2;

	SpriteSheet sheet = new SpriteSheet(new Texture("res/items/consumables.png"), 16, 16);

	sprite = new Sprite(sheet.getSprite(spriteValue, 3));
	sprite.flip(false, true);

	shadow = new Sprite(sheet.getSprite(spriteValue, 0));
	shadow.flip(false, true);

	generatePixelColorMap();
    }
}
