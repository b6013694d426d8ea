/*
 * One background star: a 1x1 rectangle in one of three colours that drifts left at its own speed
 * on a slight vertical slope, then jumps back past the right edge at a fresh height and speed once
 * it is more than 64 units beyond the left edge.
 */
package fth.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.system.Render;
import fth.system.Utilities;
import fth.system.View;

public class Star {
    ShapeRenderer shapeRenderer = Render.getShapeRenderer();
    private float x;
    private float y;
    private float speedX;
    private float speedY;
    private Color color;

    public Star() {
        int randColor = Utilities.randomInt(3);
        switch( randColor ) {
            case 0:
                this.color = Color.LIGHT_GRAY;
                break;
            case 1:
                this.color = Color.DARK_GRAY;
                break;
            case 2:
                this.color = Color.SKY;
                break;
        }
        configureSpeedAndLocation();
        // Replaces the x set just above, so the first stars are spread across the whole width and
        // 64 units past each side, rather than all entering from the right.
        this.x = Utilities.randomInt(View.getScaledWidth()+128)-64;
    }

    public void update() {
        x-=speedX;
        y+=speedY;

        if( x < -64 ) {
            configureSpeedAndLocation();
        }
    }

    public void render() {
        shapeRenderer.setColor(color);

        shapeRenderer.rect( x, y, 1, 1 );
    }

    private void configureSpeedAndLocation() {
        this.speedX = 0.2f + (Utilities.randomFloat()/2);
        this.speedY = (Utilities.randomFloat()/30) - (Utilities.randomFloat()/30);
        this.x = View.getScaledWidth()+64;
        this.y = Utilities.randomInt(View.getScaledHeight()+64)-32;
    }
}
