/*
 * Loads one mob's sprite sheet into one animation per pose, then chooses which pose plays and
 * advances them all. The constructor cuts each row of a 48 by 48 grid sheet into the frames of the
 * pose mapped to that row. setPosition picks the current pose and can queue a follow-up pose. Once
 * the current animation stops, update switches to the queued pose. render, getWidth and getHeight
 * each read whichever animation is current.
 */
package fth.mob;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.Animation;
import fth.image.SpriteSheet;

import java.util.HashMap;

public class MobAnimationSet {

	/**
	 * Each constant names its sheet row. The ATTACK constants are the only ones built as
	 * non-looping, so they stop after one pass.
	 */
	public static enum MobPosition {
		FACE_NORTH (0),
		FACE_SOUTH (1),
		FACE_WEST (2),
		FACE_EAST (3),
		WALK_NORTH (4),
		WALK_SOUTH (5),
		WALK_WEST (6),
		WALK_EAST (7),
		ATTACK_NORTH (8, true),
		ATTACK_SOUTH (9, true),
		ATTACK_WEST (10, true),
		ATTACK_EAST (11, true);

		private int spriteRow;
		private boolean noLooping;

		public int getSpriteRow() {
			return spriteRow;
		}

		public boolean noLooping() {
			return noLooping;
		}

		private MobPosition(int spriteRow) {
			this.spriteRow = spriteRow;
		}

		private MobPosition(int spriteRow, boolean noLooping) {
			this.spriteRow = spriteRow;
			this.noLooping = noLooping;
		}
	}

	private static int MAX_SPRITE_SIZE = 48;

	/**
	 * The starting pose must be a key of animationMap, because setPosition, update and render all
	 * look up the current pose without a null check.
	 */
	private MobPosition currentPosition = MobPosition.WALK_WEST;
	private MobPosition nextPosition = MobPosition.WALK_WEST;

	public MobPosition getPosition() {
		return currentPosition;
	}

	/**
	 * Clears any queued follow-up. A one-shot animation that already ran to its end is restarted,
	 * so choosing an attack again replays it.
	 */
	public void setPosition(MobPosition position) {
		currentPosition = position;
		nextPosition = null;

		if (animationMap.get(currentPosition).isStopped()) {
			animationMap.get(currentPosition).restart();
		}
	}

	/**
	 * Both poses are looked up in animationMap, so nextPos must be a real pose and not null.
	 * Restarting it here means it starts from its first frame when update switches to it.
	 */
	public void setPosition(MobPosition position, MobPosition nextPos) {
		currentPosition = position;
		nextPosition = nextPos;

		if (animationMap.get(currentPosition).isStopped()) {
			animationMap.get(currentPosition).restart();
		}

		if (animationMap.get(nextPosition).isStopped()) {
			animationMap.get(nextPosition).restart();
		}
	}	

	private HashMap<MobPosition, Animation> animationMap = new HashMap<MobPosition, Animation>();

	public MobAnimationSet(String mobType) {
		// The texture path is built from mobType, so the mob type "hero" reads res/mobs/hero.png.
		SpriteSheet mobSheet = new SpriteSheet(new Texture("res/mobs/" + mobType + ".png"), MAX_SPRITE_SIZE, MAX_SPRITE_SIZE);

		for (MobPosition p : MobPosition.values()) {
			Sprite[] sprites = new Sprite[mobSheet.getHorizontalCount()];
			int spriteRow = p.getSpriteRow();

			// Every pose takes one frame per grid column, so every row of the sheet has the same
			// frame count.
			for (int x = 0; x < mobSheet.getHorizontalCount(); x++) {
				sprites[x] = new Sprite(mobSheet.getSprite(x, spriteRow));
				sprites[x].flip(false, true);
			} 

			Animation thisAnimation = new Animation(sprites);

			if (p.noLooping()) {
				thisAnimation.setMode(Animation.AnimationMode.NO_LOOPING);
			} else {
				thisAnimation.setMode(Animation.AnimationMode.LOOPING);
			}

			animationMap.put(p, thisAnimation);
		}
	}

	public void update() {
		// All animations advance, not just the current one, and the value passed to each depends
		// only on the current pose's name: 24 for FACE poses, 4 for ATTACK and 5 otherwise.
		for (MobPosition i : animationMap.keySet()) {
			if (currentPosition.toString().contains("FACE")) {
				animationMap.get(i).update(24);
			} else if (currentPosition.toString().contains("ATTACK")) {
				animationMap.get(i).update(4);
			} else {
				animationMap.get(i).update(5);
			}
		}

		// Switching through the one-argument setPosition clears nextPosition, so a queued pose is
		// applied only once.
		if (animationMap.get(currentPosition).isStopped() && nextPosition != null) setPosition(nextPosition);
	}

	public void render(float x, float y) {
		animationMap.get(currentPosition).render(x, y);
	}

	public int getWidth() {
		return animationMap.get(currentPosition).getWidth();
	}

	public int getHeight() {
		return animationMap.get(currentPosition).getHeight();
	}

	public Animation getCurrentAnimation() {
		return animationMap.get(currentPosition);
	}

}
