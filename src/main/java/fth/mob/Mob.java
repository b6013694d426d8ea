package fth.mob;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.items.ConsumableItemPickup;
import fth.items.ConsumableModule;
import fth.lighting.Light;
import fth.map.MapModule;
import fth.map.procgen.ProcGenModule;
import fth.mob.MobAnimationSet.MobPosition;
import fth.particles.ParticleModule;
import fth.particles.ParticleModule.ParticleSet;
import fth.particles.ParticleModule.ParticleType;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayList;

public class Mob {
	/**
	 * The modules are looked up when the mob is constructed, so State must already hold them by
	 * then.
	 */
	protected ConsumableModule consumable = (ConsumableModule)State.getModule(ModuleParent.ModuleType.CONSUMABLE);
	protected MapModule map = (MapModule)State.getModule(ModuleParent.ModuleType.MAP);
	protected MobModule mob = (MobModule)State.getModule(ModuleParent.ModuleType.MOB);
	protected ParticleModule particle = (ParticleModule)State.getModule(ModuleParent.ModuleType.PARTICLE);
	protected ProcGenModule procGen = (ProcGenModule)State.getModule(ModuleParent.ModuleType.PROC_GEN);
	
	protected MobAnimationSet sprite; //the animation set for this mob, set in finalize
	protected Light light; //the light source for this mob, instantiated in finalize
	
	protected String systemName = ""; //the name of the animation set used for this mob type
	protected String properName = ""; //the proper name of this mob (ex: GOBLIN)
	protected int healthMax = 1;
	protected int health = 1;
	protected float mobX, mobY; //the exact x,y location of the mob.
	protected float renderOffsetX, renderOffsetY; //render offsets for the mob
	public int tileX, tileY; //the current map tile the mob currently is on
	protected int originTileX, originTileY; //the map tile the mob was placed on in finalize
	protected int originScreenX, originScreenY; //the map screen the mob was placed on in finalize
	
	protected float movementSpeed = 1; //the number of pixels that the mob will move when moving
	
	protected int goHomeFailedAttempts = 0; //the number of times the mob has failed to go home, after too many the mob is moved home instantly
	
	protected int turnForcedCooldown; //this is used along with attack actions to prevent mobs from spamming attacks and missing

	
	public enum MobCommand {IDLE, DEAD, STUNNED, RECOVERY, MOVE, ATTACK, ATTACK_HERO, DROP_BOMB};
	public enum MobCommandDirection {NORTH, SOUTH, EAST, WEST};
	private MobCommand mobCommand = MobCommand.IDLE;
	private MobCommandDirection mobCommandDirection = MobCommandDirection.NORTH; //North is the defualt direction
	
	
	public Light getLight() {
		return light;
	}

	public int getHealthMax() {
		return healthMax;
	}
	
	public int getHealth() {
		return health;
	}
	
	/**
	 * Healing is ignored at full health and capped at healthMax. For example, 3 health out of 4
	 * plus 5 gives 4.
	 */
	public void increaseHealth(int amount) {
		//Increase current health when available
		if (health < healthMax) {
			health += amount;
		}
		
		//If current health is over max, set to max
		if (health > healthMax) {
			health = healthMax;
		}
	}
	
	/**
	 * Damage is ignored at 0 health and floored at 0. Unlike takeDamage, this never destroys the
	 * mob.
	 */
	public void decreaseHealth(int amount) {
		//Decrease health unless at 0
		if (health > 0) {
			health -= amount;
		}
		
		//If health is below 0, set to 0
		if (health < 0) {
			health = 0;
		}
	}

	public float getMobX() {
		return mobX;
	}

	public float getMobY() {
		return mobY;
	}

	public int getTileX() {
		return tileX;
	}
	
	/**
	 * Sets the pixel position to the left edge of the tile, using 16-pixel tiles, and discards any
	 * partial movement.
	 */
	public void setTileX(int tileX) {
		this.tileX = tileX;
		mobX = tileX * MapModule.TILE_SIZE;
	}
	
	public int getTileY() {
		return tileY;
	}
	
	public void setTileY(int tileY) {
		this.tileY = tileY;
		mobY = tileY * MapModule.TILE_SIZE;
	}

	public int getOriginTileX() {
		return originTileX;
	}

	public int getOriginTileY() {
		return originTileY;
	}

	public int getOriginScreenX() {
		return originScreenX;
	}

	public int getOriginScreenY() {
		return originScreenY;
	}

	/**
	 * Screens are 16 tiles wide and 11 tiles tall, so tile (35, 24) is on screen (2, 2).
	 */
	public int getScreenX() {
		return getTileX() / MapModule.ROOM_WIDTH;
	}

	public int getScreenY() {
		return getTileY() / MapModule.ROOM_HEIGHT;
	}

	public float getSpeed() {
		return movementSpeed;
	}

	protected boolean isTurnForcedCooldownExpired() {
		if (turnForcedCooldown <= 0) {
			return true;
		}
		return false;
	}
	
	public MobCommandDirection getMobCommandDirection() {
		return mobCommandDirection;
	}

	public void setMobCommandDirection(MobCommandDirection direction) {
		//Set the direction the mob will face, also updates sprite.
		mobCommandDirection = direction;
		if (direction == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.FACE_NORTH);}
		if (direction == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.FACE_SOUTH);}
		if (direction == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.FACE_EAST);}
		if (direction == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.FACE_WEST);}
	}

	/**
	 * This overloads rather than overrides Object.finalize(), so only explicit callers run it. It
	 * must run before anything touches sprite, such as setMobCommandDirection or render. The
	 * origin screen is derived after the tile is set, so it matches the placement.
	 */
	public void finalize(int tileX, int tileY) {
		sprite = new MobAnimationSet(systemName); //create the mob's animation set
		health = healthMax; //set health to max
		
		//Place the mob at the tile requested, then set origin to there
		setTileX(tileX);
		setTileY(tileY);
		originTileX = tileX;
		originTileY = tileY;
		originScreenX = getScreenX();
		originScreenY = getScreenY();

		//Register the light source for this mob
		light = new Light(getTileX(), getTileY(), (byte)6, (byte)10);
	}

	public void update() {
		//Update sprite and light source.
		sprite.update();
		if (light != null) {
			light.setLightX(getTileX());
			light.setLightY(getTileY());
		}

		// Only the hero collects items, and only those lying on its exact current tile.
		if (this == mob.getHero()) {
			//If this mob is the hero, check if they got a pickup and consume if they did
			ArrayList<ConsumableItemPickup> consumables = consumable.getItemsOnGround();  

			for (ConsumableItemPickup c : consumables) {
				if (c.getTileX() == tileX && c.getTileY() == tileY) {
					c.consumeItem();
				}
			}
		}
	}
	
	/**
	 * The tile only changes when the pixel position lands exactly on a multiple of 16. For
	 * example, moving east at speed 1 from mobX 160 keeps tileX at 10 through 175 and switches it
	 * to 11 at 176. A movementSpeed that doesn't step onto a multiple of 16 can overshoot a tile
	 * or never end a move.
	 */
	private boolean updateTile() {
		//Update the tile the mob is on, return if the tile the mob is on has changed (did a tile transition occur)
		int newTileX = tileX;
		int newTileY = tileY;
		
		if ((int)mobX % MapModule.TILE_SIZE <= 0) {
			newTileX = (int)mobX / MapModule.TILE_SIZE;
		}
		
		if ((int)mobY % MapModule.TILE_SIZE <= 0) {
			newTileY = (int)mobY / MapModule.TILE_SIZE;
		}
		
		boolean updated = false;
		if (newTileX != tileX || newTileY != tileY) {
			updated = true;
		}
		
		tileX = newTileX;
		tileY = newTileY;
		
		return updated;
	}

	public void render() {
		// Dead mobs are not drawn. Stunned and recovering mobs emit a jittered fire particle every
		// frame.
		if (mobCommand != MobCommand.DEAD) {
			sprite.render((int)(map.getMapRenderX() + mobX - renderOffsetX), (int)(map.getMapRenderY() + mobY - renderOffsetY));
		}
		
		if (mobCommand == MobCommand.STUNNED || mobCommand == MobCommand.RECOVERY) {
			particle.newParticle(mobX + renderOffsetX + Utilities.randomInt(-2, 2), mobY + renderOffsetY + Utilities.randomInt(-2, 2), ParticleType.FIRE, ParticleSet.FIRE_YELLOW);
		}
	}
	
	/**
	 * A stunned mob spends this turn switching to RECOVERY and does nothing else. cleanupTurn
	 * leaves STUNNED alone but resets RECOVERY to IDLE, so a stun costs exactly one turn.
	 */
	public void processTurn() {
		if (mobCommand == MobCommand.STUNNED) {
			mobCommand = MobCommand.RECOVERY;
			return;
		}
		
		//Check if the mob is in the map screen it is supposed to be in, if not move it home.
		if (map.getActiveScreenX() == originScreenX && map.getActiveScreenY() == originScreenY) {
			//If the current map screen the player is in is the same screen this mob is on (AI should be active) then run AI logic			
			ArrayList<MobCommandDirection> validDirections = new ArrayList<MobCommandDirection>();
			
			if (isHeroNearby()) {
				//If the hero is in range, then start moving towards them
				Mob hero = mob.getHero();
				ArrayList<OrderedPair> pathToHero = mob.getPathFinder().findPath(tileX, tileY, hero.getTileX(), hero.getTileY(), true, false, true); //find path to hero, mob can attack hero
				if (pathToHero == null) {
					System.out.println("Hero is in range, but I cannot reach them.");
					return;
				}
				
				// The path runs from the goal back to this mob, so the entry before the last one
				// is the next step. The four checks are
				// independent ifs, and a blocked move falls back to an attack in the same
				// direction.
				OrderedPair o = pathToHero.get(pathToHero.size() - 2);

				//check closer directions to the target first (done in order):
				if (tileY > o.getY()) {if (!requestMoveMob(MobCommandDirection.NORTH)) {requestAttackHero(MobCommandDirection.NORTH);}}
				if (tileY < o.getY()) {if (!requestMoveMob(MobCommandDirection.SOUTH)) {requestAttackHero(MobCommandDirection.SOUTH);}}
				if (tileX < o.getX()) {if (!requestMoveMob(MobCommandDirection.EAST)) {requestAttackHero(MobCommandDirection.EAST);}}
				if (tileX > o.getX()) {if (!requestMoveMob(MobCommandDirection.WEST)) {requestAttackHero(MobCommandDirection.WEST);}}
			} else {				
				//If the hero is not in range, do random movement (logically)
				
				//Collect the directions that are open and stay on the mob's home screen
				if (!map.isTileBlocked(tileX, tileY - 1) && ((tileY - 1) / MapModule.ROOM_HEIGHT) == originScreenY) {validDirections.add(MobCommandDirection.NORTH);}
				if (!map.isTileBlocked(tileX, tileY + 1) && ((tileY + 1) / MapModule.ROOM_HEIGHT) == originScreenY) {validDirections.add(MobCommandDirection.SOUTH);}
				if (!map.isTileBlocked(tileX + 1, tileY) && ((tileX + 1) / MapModule.ROOM_WIDTH) == originScreenX) {validDirections.add(MobCommandDirection.EAST);}
				if (!map.isTileBlocked(tileX - 1, tileY) && ((tileX - 1) / MapModule.ROOM_WIDTH) == originScreenX) {validDirections.add(MobCommandDirection.WEST);}
						
				//If this mob has no where to go then don't take an action this turn (cannot move at all)
				if (validDirections.size() == 0) {
					return;
				}
			
				//randomly move a direction
				MobCommandDirection direction = validDirections.get(Utilities.randomInt(validDirections.size()));
				if (!requestMoveMob(direction)) {
					requestAttackHero(direction);
				}
			}
		} else {
			//Check if the mob is on their home tile, if not, then find a path home and head straight for it.
			if (tileX != originTileX || tileY != originTileY) {
				ArrayList<OrderedPair> pathHome = mob.getPathFinder().findPath(tileX, tileY, originTileX, originTileY, true, true, true);
				
				if (pathHome == null) {
					goHomeFailedAttempts++;
					
					// On the 11th straight failure to find a path home, the mob is placed on its
					// origin tile directly. Any success resets the counter.
					if (goHomeFailedAttempts > 10) {
						setTileX(originTileX);
						setTileY(originTileY);
						goHomeFailedAttempts = 0;
					}
					
					return;
				}
				
				goHomeFailedAttempts = 0;
				OrderedPair o = pathHome.get(pathHome.size() - 2);

				//check closer directions to the target first (done in order):
				if (tileY > o.getY()) {if (!requestMoveMob(MobCommandDirection.NORTH)) {requestAttackHero(MobCommandDirection.NORTH);}}
				if (tileY < o.getY()) {if (!requestMoveMob(MobCommandDirection.SOUTH)) {requestAttackHero(MobCommandDirection.SOUTH);}}
				if (tileX < o.getX()) {if (!requestMoveMob(MobCommandDirection.EAST)) {requestAttackHero(MobCommandDirection.EAST);}}
				if (tileX > o.getX()) {if (!requestMoveMob(MobCommandDirection.WEST)) {requestAttackHero(MobCommandDirection.WEST);}}
			}
		}
	}
	
	/**
	 * executeTurn
	 * 
	 * This executes what the mob has been told to do by requesting an action.
	 * @return true when the mob moved onto another tile, or when an idle mob's cooldown has expired
	 */
	public boolean executeTurn() {
		// The return value says whether this mob's turn is finished. Idle-like commands count down
		// the forced cooldown, so after an attack (cooldown 20) they return false for 19 calls and
		// true on the 20th.
		switch (mobCommand) {
			case IDLE:
			case DEAD:
			case STUNNED:
			case RECOVERY:
				// Re-reserving the current tile each call keeps other mobs from planning a move
				// onto a mob that is standing still.
				mob.addFuturePositionData(tileX, tileY, this);
				--turnForcedCooldown;
				if (turnForcedCooldown <= 0) {
					return true;
				}
				break;
			case MOVE:
				return executeMoveMob();
			case ATTACK:
				executeAttackMob();
				break;
			case ATTACK_HERO:
				executeAttackHero();
				break;
			case DROP_BOMB:
				executeDropBomb();
				break;
		}
		return false;
	}
	
	/**
	 * STUNNED must survive cleanup so the next processTurn can see it and skip that turn.
	 */
	public void cleanupTurn() {
		if (mobCommand != MobCommand.STUNNED) {
			mobCommand = MobCommand.IDLE;
		}
	}
	
	public boolean requestMoveMob(MobCommandDirection direction) {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (direction == MobCommandDirection.NORTH) {tileCheckY--;}
		if (direction == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (direction == MobCommandDirection.EAST) {tileCheckX++;}
		if (direction == MobCommandDirection.WEST) {tileCheckX--;}
		
		// On a failed move the mob only turns to face the way it tried. Returning false lets
		// callers fall back to an attack in that direction.
		if (map.isTileBlocked(tileCheckX, tileCheckY) || mob.isTileOccupied(tileCheckX, tileCheckY)) {
			if (direction == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.FACE_NORTH);}
			if (direction == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.FACE_SOUTH);}
			if (direction == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.FACE_EAST);}
			if (direction == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.FACE_WEST);}
			return false;
		}
		
		// Reserving the destination in the future map before moving stops two mobs from claiming
		// the same tile in one turn.
		mob.addFuturePositionData(tileCheckX, tileCheckY, this);
		mobCommand = MobCommand.MOVE;
		mobCommandDirection = direction;

		return true;
	}
	
	public boolean requestAttackMob(MobCommandDirection direction) {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (direction == MobCommandDirection.NORTH) {tileCheckY--;}
		if (direction == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (direction == MobCommandDirection.EAST) {tileCheckX++;}
		if (direction == MobCommandDirection.WEST) {tileCheckX--;}

		if (map.isTileBlocked(tileCheckX, tileCheckY)) {
			//trying to attack a wall and avoiding
			if (direction == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.FACE_NORTH);}
			if (direction == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.FACE_SOUTH);}
			if (direction == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.FACE_EAST);}
			if (direction == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.FACE_WEST);}
			return false;
		}

		if (mob.isTileOccupied(tileCheckX, tileCheckY)) {
			// An attacking mob stays put, so it reserves its own tile rather than the target tile.
			mob.addFuturePositionData(tileX, tileY, this);
			mobCommand = MobCommand.ATTACK;
			mobCommandDirection = direction;
			turnForcedCooldown = 20;
			return true;
		}
		
		return false;
	}

	/**
	 * requestAttackHero
	 * 
	 * This is a special attack request to request an attack on the hero character
	 * @param direction the direction to attack in
	 * @return true if the attack was queued
	 */
	public boolean requestAttackHero(MobCommandDirection direction) {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (direction == MobCommandDirection.NORTH) {tileCheckY--;}
		if (direction == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (direction == MobCommandDirection.EAST) {tileCheckX++;}
		if (direction == MobCommandDirection.WEST) {tileCheckX--;}

		if (map.isTileBlocked(tileCheckX, tileCheckY)) {
			//trying to attack a wall and avoiding
			if (direction == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.FACE_NORTH);}
			if (direction == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.FACE_SOUTH);}
			if (direction == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.FACE_EAST);}
			if (direction == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.FACE_WEST);}
			return false;
		}

		//an occupied tile that doesn't hold the hero can't be attacked
		if (mob.isTileOccupied(tileCheckX, tileCheckY) && mob.getMobLocationMap()[tileCheckX][tileCheckY] != mob.getHero() && mob.getFutureMobLocationMap()[tileCheckX][tileCheckY] != mob.getHero()) {
			return false;
		}
		
		mob.addFuturePositionData(tileX, tileY, this);
		mobCommand = MobCommand.ATTACK_HERO;
		mobCommandDirection = direction;
		turnForcedCooldown = 20;
		return true;
	}
	
	/**
	 * The bomb goes in the current facing direction and does not change it. Nothing is queued
	 * unless at least one bomb is available.
	 */
	public boolean requestDropBomb() {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (mobCommandDirection == MobCommandDirection.NORTH) {tileCheckY--;}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (mobCommandDirection == MobCommandDirection.EAST) {tileCheckX++;}
		if (mobCommandDirection == MobCommandDirection.WEST) {tileCheckX--;}

		if (map.isTileBlocked(tileCheckX, tileCheckY)) {
			//trying to attack a wall and avoiding
			if (mobCommandDirection == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.FACE_NORTH);}
			if (mobCommandDirection == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.FACE_SOUTH);}
			if (mobCommandDirection == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.FACE_EAST);}
			if (mobCommandDirection == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.FACE_WEST);}
			return false;
		}
		
		if (consumable.getTotalBombs() > 0) {
			mob.addFuturePositionData(tileX, tileY, this);
			mobCommand = MobCommand.DROP_BOMB;
			turnForcedCooldown = 10;
			return true;
		}
		
		return false;
	}
	
	private boolean executeMoveMob() {
		// The walk animation plays while between tiles. Reaching the new tile switches back to the
		// facing pose and ends the move.
		if (mobCommandDirection == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.WALK_NORTH); mobY -= movementSpeed;}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.WALK_SOUTH); mobY += movementSpeed;}
		if (mobCommandDirection == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.WALK_EAST); mobX += movementSpeed;}
		if (mobCommandDirection == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.WALK_WEST); mobX -= movementSpeed;}
		
		if (updateTile()) {
			if (mobCommandDirection == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.FACE_NORTH);}
			if (mobCommandDirection == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.FACE_SOUTH);}
			if (mobCommandDirection == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.FACE_EAST);}
			if (mobCommandDirection == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.FACE_WEST);}
			mobCommand = MobCommand.IDLE;
			return true; //was finished, and did move
		}
		
		return false; //not finished moving again
	}

	private void executeAttackMob() {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (mobCommandDirection == MobCommandDirection.NORTH) {tileCheckY--;}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (mobCommandDirection == MobCommandDirection.EAST) {tileCheckX++;}
		if (mobCommandDirection == MobCommandDirection.WEST) {tileCheckX--;}

		//Try to find a mob to attack
		Mob m = mob.getMobAt(tileCheckX, tileCheckY);
		
		if (m == null) {m = mob.getMobLocationMap()[tileCheckX][tileCheckY];}
		if (m == null) {m = mob.getFutureMobLocationMap()[tileCheckX][tileCheckY];}
		
		if (m == null) {
			mobCommand = MobCommand.IDLE;
			return;
		}
		
		//deal damage to the mob on the target tile
		m.takeDamage(tileX, tileY, 1);
		
		//play animations
		if (mobCommandDirection == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.ATTACK_NORTH, MobPosition.FACE_NORTH);}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.ATTACK_SOUTH, MobPosition.FACE_SOUTH);}
		if (mobCommandDirection == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.ATTACK_EAST, MobPosition.FACE_EAST);}
		if (mobCommandDirection == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.ATTACK_WEST, MobPosition.FACE_WEST);}

		map.initSreenShake(2.0f);
		
		mobCommand = MobCommand.IDLE;
	}
	
	private void executeAttackHero() {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (mobCommandDirection == MobCommandDirection.NORTH) {tileCheckY--;}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (mobCommandDirection == MobCommandDirection.EAST) {tileCheckX++;}
		if (mobCommandDirection == MobCommandDirection.WEST) {tileCheckX--;}

		//Try to find the hero to attack
		Mob m = mob.getMobAt(tileCheckX, tileCheckY);
		
		// Any mob found that is not the hero is discarded, so only the hero ever takes damage
		// here.
		if (m == null || mob.getHero() != m) {m = mob.getMobLocationMap()[tileCheckX][tileCheckY];}
		if (m == null || mob.getHero() != m) {m = mob.getFutureMobLocationMap()[tileCheckX][tileCheckY];}
		
		if (m == null || mob.getHero() != m) {
			mobCommand = MobCommand.IDLE;
			return;
		}
		
		//deal damage to the hero on the target tile
		m.takeDamage(tileX, tileY, 1);
		
		//play animations
		if (mobCommandDirection == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.ATTACK_NORTH, MobPosition.FACE_NORTH);}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.ATTACK_SOUTH, MobPosition.FACE_SOUTH);}
		if (mobCommandDirection == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.ATTACK_EAST, MobPosition.FACE_EAST);}
		if (mobCommandDirection == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.ATTACK_WEST, MobPosition.FACE_WEST);}

		map.initSreenShake(2.0f);
		
		mobCommand = MobCommand.IDLE;
	}
	
	private void executeDropBomb() {
		int tileCheckX = tileX;
		int tileCheckY = tileY;
		
		if (mobCommandDirection == MobCommandDirection.NORTH) {tileCheckY--;}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {tileCheckY++;}
		if (mobCommandDirection == MobCommandDirection.EAST) {tileCheckX++;}
		if (mobCommandDirection == MobCommandDirection.WEST) {tileCheckX--;}

		//play animations
		if (mobCommandDirection == MobCommandDirection.NORTH) {sprite.setPosition(MobPosition.ATTACK_NORTH, MobPosition.FACE_NORTH);}
		if (mobCommandDirection == MobCommandDirection.SOUTH) {sprite.setPosition(MobPosition.ATTACK_SOUTH, MobPosition.FACE_SOUTH);}
		if (mobCommandDirection == MobCommandDirection.EAST) {sprite.setPosition(MobPosition.ATTACK_EAST, MobPosition.FACE_EAST);}
		if (mobCommandDirection == MobCommandDirection.WEST) {sprite.setPosition(MobPosition.ATTACK_WEST, MobPosition.FACE_WEST);}

		consumable.dropBomb(tileCheckX, tileCheckY);
		
		mobCommand = MobCommand.IDLE;
	}
	
	/**
	 * Health is not clamped here, so it can go negative before destroyMob runs. The tile passed in
	 * is the attacker's, and it sets the direction of the death particles.
	 */
	public void takeDamage(int tileX, int tileY, int damage) {
		//Take damage; non-hero mobs that survive are stunned.
		health -= damage;
		
		if (health <= 0) {
			destroyMob(tileX, tileY);
		} else {
			if (mob.getHero() != this) {
				mobCommand = MobCommand.STUNNED;
			}
		}
	}
	
	public void destroyMob(int tileX, int tileY) {
		if (mob.getHero() != this) {
			// The drop goes on this mob's own tile, not on the attacker tile passed in. The hero
			// never drops anything.
			consumable.attemptGenerateRandomDrop(this.tileX, this.tileY);
		}
		
		mobCommand = MobCommand.DEAD;
		
		// The frame is flipped only while its pixels are read and flipped back afterwards, so the
		// sprite keeps its on-screen orientation. prepare() has to run before consumePixmap, and
		// the pixmap it hands out is disposed here when disposePixmap says the caller owns it.
		Sprite currentFrame = sprite.getCurrentAnimation().getCurrentFrame();
		currentFrame.getTexture().getTextureData().prepare();
		
		currentFrame.flip(false, true);
		Pixmap pixmap = currentFrame.getTexture().getTextureData().consumePixmap();
		
		Color[][] particleColors = new Color[currentFrame.getRegionWidth()][currentFrame.getRegionHeight()];
		
		for (int pixelX = 0; pixelX < currentFrame.getRegionWidth(); pixelX++) {
			for (int pixelY = 0; pixelY < currentFrame.getRegionHeight(); pixelY++) {
				particleColors[pixelX][pixelY] = new Color(pixmap.getPixel(currentFrame.getRegionX() + pixelX, currentFrame.getRegionY() + pixelY));
			}
		}
		
		if (sprite.getCurrentAnimation().getCurrentFrame().getTexture().getTextureData().disposePixmap()) {
			pixmap.dispose();
		}
		
		currentFrame.flip(false, true);
		
		//particles fly away from the tile the damage came from
		float angle = 0.0f;
		if (this.tileX > tileX) {angle = 0.0f;}
		if (this.tileX < tileX) {angle = 180.0f;}
		if (this.tileY > tileY) {angle = 90.0f;}
		if (this.tileY < tileY) {angle = 270.0f;}
		
		// Each opaque pixel spawns two particles per burst plus a one-in-five blood particle. A
		// fully opaque 16x16 frame gives 256 × 2 × 3 = 1536 particles, plus roughly 150 blood
		// particles.
		for (int burst = 0; burst < 3; burst++) {
			for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
				for (int y = 0; y < currentFrame.getRegionHeight(); y++) {
					if (particleColors[x][y].a > 0f) {
						if (Utilities.randomInt(5) == 0) {
							particle.newParticle(mobX - renderOffsetX + x, mobY - renderOffsetY + y, angle, ParticleType.BLOOD, ParticleSet.BLOOD_RED);
						}
						
						particle.newParticle(mobX - renderOffsetX + x, mobY - renderOffsetY + y, angle, ParticleType.OBLITERATE, particleColors[x][y]);
						particle.newParticle(mobX - renderOffsetX + x, mobY - renderOffsetY + y, angle, ParticleType.DISCOMBOBULATION, particleColors[x][y]);
					}
				}
			}
		}

		// Removal comes last because the particle loop above still reads this mob's position and
		// render offsets.
		mob.removeMob(this);
	}
	
	/**
	 * This looks at coordinates the path finder reports within a radius of 4 tiles, not a plain
	 * distance check.
	 */
	private boolean isHeroNearby() {
		
		//Get all valid coordinates in a radius of 4 tiles
		ArrayList<OrderedPair> coordinatesInRange = mob.getPathFinder().getCoordinatesInRange(tileX, tileY, 4, true, false);
		
		//Cycle through those coordinates and see if the hero is on any of them
		for(OrderedPair o : coordinatesInRange) {
			if (mob.getHero().getTileX() == o.getX() && mob.getHero().getTileY() == o.getY()) { //if the hero is here, return true
				return true;
			}
		}
		
		//no hero found return false
		return false;
	}
}
