package net.drarerix.sensoryabyss.client.horror;

/**
 * Client-side cache of the local player's shadowchild stage. {@code -1} means "no active
 * shadowchild".
 */
public final class ShadowchildClientState {
	private ShadowchildClientState() {}

	private static int currentStage = -1;

	public static void setStage(int stage) {
		currentStage = stage;
	}

	public static int getStage() {
		return currentStage;
	}

	public static boolean isBound() {
		return currentStage >= 0;
	}

	/**
	 * With the -1 default, a threshold of 0 matches isBound(), and any threshold of -1 or less is
	 * always met.
	 */
	public static boolean isStageAtLeast(int threshold) {
		return currentStage >= threshold;
	}
}
