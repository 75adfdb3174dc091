/*
 * Turns a decoded HeWhoWaitsEffectPacket into the matching trigger on HeWhoWaitsClientState, and
 * does nothing while the client has no player.
 */
package net.drarerix.sensoryabyss.network.packet;

import net.drarerix.sensoryabyss.client.horror.HeWhoWaitsClientState;
import net.minecraft.client.Minecraft;

public final class HeWhoWaitsEffectClientHandler {
    private HeWhoWaitsEffectClientHandler() {}
    
    public static void apply(HeWhoWaitsEffectPacket p) {
        // With no local player there is no one to show the effect to, so the packet is ignored.
        if (Minecraft.m_91087_().f_91074_ == null) return;

        switch (p.getKind()) {
            case FACE_FLASH -> HeWhoWaitsClientState.triggerFaceFlash();
            // Only this kind reads the tick values, and the reserved fields go unused for every
            // kind.
            case LOOK_BEHIND -> HeWhoWaitsClientState.triggerLookBehind(p.getRotateTicks(), p.getLockTicks());
            case BREATHING_BLOCK -> HeWhoWaitsClientState.triggerBreathingBlock();
            case WRONG_FOOTSTEPS_BURST -> HeWhoWaitsClientState.triggerWrongFootsteps();
            case EMPTY_BREAK_VFX -> HeWhoWaitsClientState.triggerEmptyBreakVfx();
        }
    }
}
