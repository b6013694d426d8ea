/*
 * Base type for the game modules: it holds a module's kind and lifecycle flags and defines the
 * hooks a State drives, with initializeState then syncState on entry and uninitializeState on
 * exit. The static fields give each module typed access to its peers; initializeState fills them
 * from State's registry, and because they are static, one call refreshes them for every module.
 */
package fth.statemachine;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.TurnModule;
import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.items.ConsumableModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;

public class ModuleParent {
	/**
	 * Each constant keys a module in State's registry; the string is only a display name used in
	 * log lines.
	 */
	public enum ModuleType {
		BACKGROUND      ("Background"),
		COLLISION       ("Collision"),
		CONSUMABLE      ("Consumable"),
		FONT            ("Font"),
		LIGHTING        ("Lighting"),
		MAP             ("Map"),
		MAP_TILES       ("Map Tiles"),
		MINIMAP         ("Minimap"),
		MOB             ("Mob"),
		PARTICLE        ("Particle"),
		PROC_GEN        ("Proc Gen"),
		SHADOW          ("Shadow"),
		TIME            ("Time"),
		TURN            ("Turn");
		
		String moduleName;
		public String getModuleName() { return moduleName; }
        ModuleType(String moduleName) { this.moduleName = moduleName; }
	}
	
	/**
	 * State.enterState reads this to decide whether a state loads the module, and initializeState
	 * prints its name, so it must be set before the module is initialized.
	 */
	protected ModuleType moduleType;
	public ModuleType getModuleType() { return moduleType; }
	protected boolean initialized;
	public boolean isInitialized() { return initialized; }
	protected boolean synced;
	
	/**
	 * Assigned here only in initializeState, so they stay null until some module has been
	 * initialized by a State.
	 */
	protected static BackgroundModule background;
	protected static CollisionModule collision;
	protected static ConsumableModule consumable;
	protected static FontModule font;
	protected static LightingModule lighting;
	protected static MapModule map;
	protected static MapTilesModule mapTiles;
	protected static MinimapModule minimap;
	protected static MobModule mob;
	protected static ParticleModule particle;
	protected static ProcGenModule procGen;
	protected static ShadowModule shadow;
	protected static TimeModule time;
	protected static TurnModule turn;

	/**
	 * Every ModuleType constant is registered in State's static blocks, so no lookup here returns
	 * null, and each cast holds because the registry maps each type to the matching subclass
	 * instance.
	 */
	public void initializeState() {
		System.out.println("Loading State: " + moduleType.getModuleName());
		background = (BackgroundModule)                                   State.getModule(ModuleType.BACKGROUND);
		collision  = (CollisionModule)                                    State.getModule(ModuleType.COLLISION);
		consumable = (ConsumableModule)                                   State.getModule(ModuleType.CONSUMABLE);
		font       = (FontModule)                                         State.getModule(ModuleType.FONT);
		lighting   = (LightingModule)                                     State.getModule(ModuleType.LIGHTING);
		map        = (MapModule)                                          State.getModule(ModuleType.MAP);
		mapTiles   = (MapTilesModule)                                     State.getModule(ModuleType.MAP_TILES);
		minimap    = (MinimapModule)                                      State.getModule(ModuleType.MINIMAP);
		mob        = (MobModule)                                          State.getModule(ModuleType.MOB);
		particle   = (ParticleModule)                                     State.getModule(ModuleType.PARTICLE);
		procGen    = (ProcGenModule)                                      State.getModule(ModuleType.PROC_GEN);
		shadow     = (ShadowModule)                                       State.getModule(ModuleType.SHADOW);
		time       = (TimeModule)                                         State.getModule(ModuleType.TIME);
		turn       = (TurnModule)                                         State.getModule(ModuleType.TURN);
	}
	public void uninitializeState() { }
	/**
	 * State.enterState calls this only after every loaded module has run initializeState, so
	 * overrides can use initialized peers.
	 */
	public void syncState() { }
	public void update() { }
	public void render() { }
	
	public void getSaveData() { }
	public void loadSaveData() { }
}
