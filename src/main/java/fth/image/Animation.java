package fth.image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.system.Render;
import fth.system.Utilities;

import java.util.ArrayList;

/**
 * Steps through a fixed Sprite array. The current frame is drawn on demand and advanced by update
 * or nextFrame according to the mode.
 */
public class Animation {
    public enum AnimationMode {
        MANUAL_NO_LOOPING, NO_LOOPING, LOOPING, MANUAL_RANDOM, RANDOM, START_RANDOM_FRAME, PING_PONG, MANUAL
    }

    private Sprite[] frames;
    private Sprite currentFrame;
    private int currentFrameNumber;
    private int speed;
    private int speedTick;
    private boolean stopped;
    private int width;
    private int height;
    private AnimationMode mode = AnimationMode.NO_LOOPING;

    // Getter for width property.
    public int getWidth() {
        return width;
    }

    // Getter for height property.
    public int getHeight() {
        return height;
    }

    // Constructor.
    public Animation(Sprite[] frames) {
        // frames must hold at least one sprite, and the size is taken from the first one.
        this.frames = frames;
        currentFrame = this.frames[0];
        width = (int) currentFrame.getWidth();
        height = (int) currentFrame.getHeight();
    }

    // Render the animation.
    public void render(float x, float y) {
        render(x, y, null);
    }

    // Render with colour.
    public void render(float x, float y, Color c) {
        Render.startBatch();
        currentFrame.setX(x);
        currentFrame.setY(y);
        // setColor stays on the sprite, so a null colour keeps whatever tint was last set instead
        // of resetting it.
        if (c != null) {
            currentFrame.setColor(c);
        }
        currentFrame.draw(Render.getBatch());
        Render.endBatch();
    }

    // Simple update. Calls update with 0 to retain current speed.
    public void update() {
        update(0);
    }

    // Update the animation.
    public void update(int speedAdjust) {
        int finalSpeedOut = this.speed + speedAdjust;
        if (finalSpeedOut < 0) {
            finalSpeedOut = 0;
        }
        if (!stopped) {
            // Manual modes never advance here; only nextFrame moves them.
            if (mode != AnimationMode.MANUAL
                    && mode != AnimationMode.MANUAL_RANDOM
                    && mode != AnimationMode.MANUAL_NO_LOOPING) {
                speedTick++;

                // A frame changes on every (speed + speedAdjust + 1)th call, so speed 3 advances
                // every 4th update. A negative sum counts as 0 and advances on every call.
                if (speedTick > finalSpeedOut) {
                    nextFrame();
                    speedTick = 0;
                }
            }
        }
    }

    // Next frame.
    public void nextFrame() {
        // A stopped animation ignores both update and nextFrame until restart.
        if (!stopped) {
            // START_RANDOM_FRAME has no case, so its frame never changes after setMode.
            switch (mode) {
            case LOOPING:
            case PING_PONG:
                // PING_PONG only wraps here. Its back-and-forth comes from the frames array
                // rebuilt in setMode.
                if (currentFrameNumber == (frames.length - 1)) {
                    currentFrame = frames[0];
                    currentFrameNumber = 0;
                    break;
                } else {
                    currentFrame = frames[++currentFrameNumber];
                    break;
                }
            case MANUAL_NO_LOOPING:
            case NO_LOOPING:
                // Stops on the last frame and leaves it displayed.
                if (currentFrameNumber == (frames.length - 1)) {
                    stopped = true;
                    break;
                } else {
                    currentFrame = frames[++currentFrameNumber];
                    break;
                }
            case RANDOM:
            case MANUAL_RANDOM:
                // Leaves currentFrameNumber unchanged.
                currentFrame = frames[Utilities.randomInt(frames.length)];
                break;
            case MANUAL:
                if (currentFrameNumber == (frames.length - 1)) {
                    currentFrame = frames[0];
                    currentFrameNumber = 0;
                    break;
                } else {
                    currentFrame = frames[++currentFrameNumber];
                    break;
                }
            }

        }
    }

    // Set animation speed.
    public void setSpeed(int s) {
        this.speed = s;
    }

    // Set the animation mode.
    public void setMode(AnimationMode m) {
        this.mode = m;
        if (this.mode == AnimationMode.PING_PONG) {
            // Replaces frames with 2n - 2 entries, so A,B,C becomes A,B,C,B. getFrameCount and
            // setFrame see the new array, and each further call appends again.
            ArrayList<Sprite> reversedFramesArray = new ArrayList<Sprite>();
            for (int i = 0; i < frames.length; i++) {
                reversedFramesArray.add(frames[i]);
            }
            for (int i = frames.length - 2; i > 0; i--) {
                reversedFramesArray.add(frames[i]);
            }
            frames = new Sprite[reversedFramesArray.size()];
            for (int i = 0; i < reversedFramesArray.size(); i++) {
                frames[i] = reversedFramesArray.get(i);
            }
        }
        if (this.mode == AnimationMode.START_RANDOM_FRAME) {
            // Leaves currentFrameNumber as it was.
            currentFrame = frames[Utilities.randomInt(frames.length)];
        }
    }

    // Get current animation frame.
    public Sprite getCurrentFrame() {
        return currentFrame;
    }

    // Set current animation frame.
    public void setFrame(int frameIndex) {
        // Does not move currentFrameNumber, so the next nextFrame continues from the earlier
        // position.
        currentFrame = frames[frameIndex];
    }

    // Restart the animation.
    public void restart() {
        currentFrameNumber = 0;
        currentFrame = frames[currentFrameNumber];
        stopped = false;
    }

    // Return the frame count.
    public int getFrameCount() {
        return frames.length;
    }

    // Getter for speed property.
    public int getSpeed() {
        return speed;
    }

    // Getter for the stopped property.
    public boolean isStopped() {
        return stopped;
    }

    // Getter for mode property.
    public AnimationMode getMode() {
        return mode;
    }
}
