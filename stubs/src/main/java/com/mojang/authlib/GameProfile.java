// Stand-in for authlib's com.mojang.authlib.GameProfile: only what the mod calls.
package com.mojang.authlib;

public class GameProfile {
}
