/**
 * Holds one pending state number for the game screen. requestState stores it and wakes a waiting
 * thread, but refuses while an earlier request is still pending.
 */
class TransitionThread extends Thread {

	private final GameScreen canvas;

	boolean running;
	int pendingState;

	public TransitionThread(GameScreen canvas, WildNight_N240_320 app) {
		this.canvas = canvas;
		this.running = false;
		this.app = app;
	}

	WildNight_N240_320 app;

	// accepts a new state only when none is pending
	public synchronized boolean requestState(int pendingState) {
		if (this.pendingState != 0) {
			return false;
		}
		this.pendingState = pendingState;
		notify();
		return true;
	}

}
