/*
 * Keeps a game clock that advances one tick per update and cycles through six times of day, each
 * lasting its own number of ticks, counting a new day each time the cycle wraps; initializeState
 * resets it to day 1 at dawn.
 */
package fth;

import fth.statemachine.ModuleParent;

public class TimeModule extends ModuleParent {
	public enum TimeOfDay {		
		/**
		 * Durations are counted in update ticks, so a full cycle is 132000 ticks.
		 */
		NIGHT("Night", 36000),
		DAWN("Dawn", 10000),
		MORNING("Morning", 20000),
		MIDDAY("Midday", 36000),
		EVENING("Evening", 20000),
		DUSK("Dusk", 10000);

		private final String timeOfDayText;
		private final int durationSpring;

		private TimeOfDay(String timeOfDayText, int durationSpring) {
			this.timeOfDayText = timeOfDayText;
			this.durationSpring = durationSpring;
		}

		public int getDuration() {
			return durationSpring;
		}
		
		public String getName() {
			return timeOfDayText;
		}
	}

	private int day = 1;
	private int currentTimeTick;
	private TimeOfDay currentTime;
	public int getDay() {return day;}
	public int getCurrentTimeTick() {return currentTimeTick;}
	public TimeOfDay getCurrentTime() {return currentTime;}
	
	public TimeModule() {
		super();
		
		moduleType = ModuleType.TIME;
	}
	
	@Override
	public void initializeState() {
		super.initializeState();
		
		// reset day
		day = 1;
		currentTimeTick = 0;
		// Starting at DAWN, day 1 runs through DUSK for 96000 ticks before the wrap to NIGHT makes
		// it day 2.
		currentTime = TimeOfDay.DAWN;
		initialized = true;
	}
	
	@Override
	public void uninitializeState() {
		super.uninitializeState();
		
		initialized = false;
	}
	
	@Override
	public void update() {
		currentTimeTick++;
		
		// Once the duration of the current time of day has passed, switch to next time of day
		if (currentTimeTick >= currentTime.getDuration()) {
			currentTimeTick = 0;
			setTimeOfDayForward();
		}
	}
	
	@Override
	public void render() {
		
	}
	
	/**
	 * The day counter rises only when DUSK, the last constant, wraps to NIGHT; when this is called
	 * directly, currentTimeTick is left unchanged.
	 */
	public void setTimeOfDayForward() {
		// Advance to the next time of day
		if (currentTime.ordinal() != TimeOfDay.values().length - 1) {
			currentTime = TimeOfDay.values()[currentTime.ordinal() + 1];
		} else {
			// repeat cycle of time of days
			currentTime = TimeOfDay.values()[0];
			day++;
		}
	}
}
