package net.drarerix.sensoryabyss.client.gui;

/**
 * One scar row's data, client-side: progress vs cap, and whether the row is
 * immune, scarred or locked.
 */
record ScarRow(String key, int progress, int cap, boolean immune,
               boolean scarred, boolean locked) {}
