/*
 * Declares three plain constants, AUTO, KEEP_OURS and STAND_DOWN, with no fields or methods.
 */
package net.drarerix.sensoryabyss.compat;

public enum ExternalDarknessPolicy {
	AUTO,
	KEEP_OURS,
	STAND_DOWN
}
