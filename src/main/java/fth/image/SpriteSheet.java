/*
 * Cuts a texture into a grid of equal-sized TextureRegions indexed [column][row]. The grid is
 * built once in the constructor, and the getters only return what it stored. If the texture size
 * is not a whole multiple of the cell size, a warning is printed, and integer division drops the
 * leftover pixels on the right and bottom edges.
 */
package fth.image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteSheet {
    private Texture sheet;
    private TextureRegion[][] sprites;
    private int spriteWidth, spriteHeight;
    private int	imageWidth, imageHeight;
    private int horizontalCount, verticalCount;

    
    // Constructor. 
    public SpriteSheet(Texture t, int w, int h) {
	sheet           = t;
	spriteWidth 	= w;
	spriteHeight 	= h;
	imageWidth      = t.getWidth();
	imageHeight     = t.getHeight();
	// With a texture 23 pixels wide and w of 7, this gives 3 columns, and the check below warns
	// that the size is off by 2. A w or h of 0 throws ArithmeticException here.
	horizontalCount = imageWidth/w;
	verticalCount   = imageHeight/h;

	if (imageWidth % spriteWidth != 0) {
	    System.out.println("WARNING: Spritesheet size is off by " + (imageWidth % spriteWidth) + " horizontally.");
	}

	if (imageHeight % spriteHeight != 0) {
	    System.out.println("WARNING: Spritesheet size is off by " + (imageHeight % spriteHeight) + " vertically.");
	}

	// Cut the sheet into arrays.
	sprites = new TextureRegion[horizontalCount][verticalCount];
	for (int x = 0; x < horizontalCount; x++) {
	    for (int y = 0; y < verticalCount; y++) {
		// Each cell's origin is its column times the width and its row times the height.
		TextureRegion region = new TextureRegion(t,x * spriteWidth, y * spriteHeight, spriteWidth, spriteHeight);
 		sprites[x][y] = region;
	    }
	}
    }

    
    // Getter methods.
    public Texture getSheet() {
	return sheet;
    }

    
    public TextureRegion[][] getSprites() {
	return sprites;
    }

    
    /**
     * x is the column and y the row; indices outside the grid throw
     * ArrayIndexOutOfBoundsException.
     */
    public TextureRegion getSprite(int x, int y) {
	return sprites[x][y];
    }

    
    public int getSpriteWidth() {
	return spriteWidth;
    }

    
    public int getSpriteHeight() {
	return spriteHeight;
    }

    
    public int getImageWidth() {
	return imageWidth;
    }

    
    public int getImageHeight() {
	return imageHeight;
    }

    
    public int getHorizontalCount() {
	return horizontalCount;
    }

    
    public int getVerticalCount() {
	return verticalCount;
    }
}
