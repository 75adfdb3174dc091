// Stand-in for Minecraft 1.20.1's com.mojang.logging.LogUtils: only what the mod calls.
package com.mojang.logging;

public class LogUtils {
}
