/*
 * Builds two pixel fonts from TrueType files and draws text with them through its own sprite
 * batch, under the view's camera matrix. initializeState must run before either draw method,
 * because the batch and fonts are created only there. Running it again disposes the old batch and
 * fonts first. The size argument picks the font: 0 gives the small one and any other value the
 * large one.
 */
package fth.font;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import fth.statemachine.ModuleParent;
import fth.system.View;

public class FontModule extends ModuleParent {
    SpriteBatch batch;
    BitmapFont fontSmall;
    BitmapFont fontLarge;
    /**
     * Reused by drawStringCentered to measure text, so measuring does not allocate a new layout on
     * each call.
     */
    GlyphLayout layout = new GlyphLayout();

    public FontModule() {
        moduleType = ModuleType.FONT;
    }

    @Override
    public void initializeState() {
        super.initializeState();

        // What an earlier initialization made is released before it is replaced.
        if (batch != null) {
            batch.dispose();
            fontSmall.dispose();
            fontLarge.dispose();
        }
        batch = new SpriteBatch();

        // Each generator is disposed once its font is generated, and the font keeps its own glyph
        // texture. Nearest filtering without mipmaps keeps the pixels sharp, and flip produces
        // glyphs for a y-down camera.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("res/fonts/visitor1.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.genMipMaps = false;
        parameter.minFilter = Texture.TextureFilter.Nearest;
        parameter.magFilter = Texture.TextureFilter.Nearest;
        parameter.shadowColor = Color.BLACK;
        parameter.shadowOffsetX = 1;
        parameter.shadowOffsetY = 1;
        parameter.size = 10;
        parameter.flip = true;
        fontSmall = generator.generateFont(parameter);
        generator.dispose();

        generator = new FreeTypeFontGenerator(Gdx.files.internal("res/fonts/joystix.ttf"));
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.genMipMaps = false;
        parameter.minFilter = Texture.TextureFilter.Nearest;
        parameter.magFilter = Texture.TextureFilter.Nearest;
        parameter.shadowColor = Color.BLACK;
        parameter.shadowOffsetX = 1;
        parameter.shadowOffsetY = 1;
        parameter.size = 10;
        parameter.flip = true;
        fontLarge = generator.generateFont(parameter);
        generator.dispose();
    }

    @Override
    public void uninitializeState() { }

    /**
     * Each call begins and ends the batch itself, so it must not be made while this batch is
     * already begun.
     */
    public void drawString(float x, float y, String string, int size) {
        batch.setProjectionMatrix(View.getCameraMatrix());
        batch.begin();
        if (size == 0) {
            fontSmall.draw(batch, string, x, y);
        } else {
            fontLarge.draw(batch, string, x, y);
        }
        batch.end();
    }

    public void drawStringCentered(float x, float y, String string, int size) {
        BitmapFont fontOut = fontLarge;
        if (size == 0) {
            fontOut = fontSmall;
        }
        layout.setText(fontOut, string);
        final float textWidth = layout.width;
        batch.setProjectionMatrix(View.getCameraMatrix());
        batch.begin();
        // Starts the text half its measured width left of x, so x marks its middle: a 60-wide
        // string at x 160 is drawn from 130.
        fontOut.draw(batch, string, x - textWidth / 2, y);
        batch.end();
    }
}
