/*
 * Draws the play-screen overlay: a frame centred in the scaled view, the hero's health as heart
 * icons, and consumable counts as text placed at fixed offsets from the frame's top-left corner.
 * The three modules are fetched from State when the object is built, so State must already hold
 * them by then. render draws the frame in one batch and the hearts in a second, then draws the
 * counts through the font module.
 */
package fth.gui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.font.FontModule;
import fth.image.SpriteSheet;
import fth.items.ConsumableModule;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;
import fth.system.View;

public class PlayGUI {
    private ConsumableModule consumable = (ConsumableModule) State
            .getModule(ModuleParent.ModuleType.CONSUMABLE);
    private FontModule font = (FontModule) State.getModule(ModuleParent.ModuleType.FONT);
    private MobModule mob = (MobModule) State.getModule(ModuleParent.ModuleType.MOB);

    // GUI frame.
    public Sprite guiFrame;

    // Health hearts.
    public Sprite heartFull;
    public Sprite heartHalf;
    public Sprite heartEmpty;

    // Constructor.
    public PlayGUI() {
        // Gui frame.
        guiFrame = new Sprite(new Texture("res/gui/playFrame.png"));
        // Every sprite here is flipped vertically once at load; the flip stays on the sprite for
        // all later draws.
        guiFrame.flip(false, true);

        // Health hearts.
        SpriteSheet heartSheet = new SpriteSheet(new Texture(
                "res/gui/hearts.png"), 7, 7);
        // The sheet is cut into 7x7 cells indexed [column][row], so the full, half and empty
        // hearts are the first three cells of the top row.
        heartFull = new Sprite(heartSheet.getSprite(0, 0));
        heartFull.flip(false, true);

        heartHalf = new Sprite(heartSheet.getSprite(1, 0));
        heartHalf.flip(false, true);

        heartEmpty = new Sprite(heartSheet.getSprite(2, 0));
        heartEmpty.flip(false, true);
    }

    // Update.
    public void update() {
    }

    // Render GUI.
    public void render() {
        // Centres the frame in the scaled view; all heart and text positions below are offsets
        // from this corner.
        float drawX = (View.getScaledWidth() / 2) - (guiFrame.getWidth() / 2);
        float drawY = (View.getScaledHeight() / 2) - (guiFrame.getHeight() / 2);

        // Frame.
        Render.startBatch();
        guiFrame.setX(drawX);
        guiFrame.setY(drawY);
        guiFrame.draw(Render.getBatch());
        Render.endBatch();

        // Health hearts.
        int healthMax = mob.getHero().getHealthMax();
        int health = mob.getHero().getHealth();
        int alignX = 0;
        int alignY = 0;
        Render.startBatch();

        // Empty hearts.
        for (int x = 0; x < (healthMax / 2.0); x++) {
            heartEmpty.setX(drawX + alignX + 275);
            heartEmpty.setY(drawY + alignY + 14);
            heartEmpty.draw(Render.getBatch());

            alignX += 9;
            // Six hearts fit in each row (9 pixels apart, wrapping at 54), and each new row sits 8
            // pixels lower.
            if (alignX >= 54) {
                alignX = 0;
                alignY += 8;
            }
        }

        // Health hearts.
        alignX = 0;
        alignY = 0;
        int remainingHealth = health;
        // Each heart uses two health points; with health 5 the loop draws full, full, half, then
        // remainingHealth reaches -1 and the loop breaks. Health 0 draws nothing, so only the
        // empty slots show.
        for (int x = 0; x < health; x++) {
            Sprite heartOut = heartEmpty;
            if (remainingHealth >= 2) {
                heartOut = heartFull;
            }
            if (remainingHealth == 1) {
                heartOut = heartHalf;
            }
            heartOut.setX(drawX + alignX + 275);
            heartOut.setY(drawY + alignY + 14);
            heartOut.draw(Render.getBatch());

            alignX += 9;
            if (alignX >= 54) {
                alignX = 0;
                alignY += 8;
            }
            remainingHealth -= 2;
            if (remainingHealth <= 0) {
                break;
            }
        }
        Render.endBatch();

        // Keys.
        font.drawString(drawX + 292, drawY + 104, Integer.toString(consumable
                .getTotalKeys()), 0);

        // Bombs.
        font.drawString(drawX + 292, drawY + 114, Integer.toString(consumable
                .getTotalBombs()), 0);

        // Arrows.
        font.drawString(drawX + 292, drawY + 124, Integer.toString(consumable
                .getTotalArrows()), 0);

        // Red rupees.
        font.drawString(drawX + 280, drawY + 135, Integer.toString(consumable
                .getRedRupeesCount()), 0);

        // Blue rupees.
        font.drawString(drawX + 298, drawY + 135, Integer.toString(consumable
                .getBlueRupeesCount()), 0);

        // Green rupees.
        font.drawString(drawX + 316, drawY + 135, Integer.toString(consumable
                .getGreenRupeesCount()), 0);
    }
}
