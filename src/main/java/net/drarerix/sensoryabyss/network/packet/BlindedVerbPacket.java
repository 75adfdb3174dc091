/*
 * Routes a numbered action from a player to the Radiant or Shade handlers on the server thread.
 * The verb code picks the action, and the alt flag switches two of the actions to possession. The
 * handler first requires the class data to be THE_BLINDED with a subclass. It then runs an action
 * only when the code belongs to the player's own subclass.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.blinded.BlindedPossessionManager;
import net.drarerix.sensoryabyss.classes.blinded.MotecraftHandler;
import net.drarerix.sensoryabyss.classes.blinded.ShadowcraftHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BlindedVerbPacket {

    /**
     * Radiant verbs take 0 to 6 and Shade verbs 10 to 15; a code outside these lists matches no
     * case and is ignored.
     */
    public static final int RAD_PRIMARY     = 0;
    public static final int RAD_POP_NEAREST = 1;
    public static final int RAD_POP_ALL     = 2;
    public static final int RAD_TRAP        = 3;
    public static final int RAD_WANDER      = 4;
    public static final int RAD_SWARM       = 5;
    public static final int RAD_TELEPORT    = 6;
    public static final int SHADE_PRIMARY      = 10;
    public static final int SHADE_SWAP         = 11;
    public static final int SHADE_DISSOLVE_ALL = 12;
    public static final int SHADE_LURKER       = 13;
    public static final int SHADE_SENTINEL     = 14;
    public static final int SHADE_SENT         = 15;

    private final int verb;
    /**
     * Only RAD_WANDER and SHADE_SENT read this; every other verb ignores it.
     */
    private final boolean alt;

    public BlindedVerbPacket(int verb, boolean alt) {
        this.verb = verb;
        this.alt  = alt;
    }

    /**
     * The verb goes before the flag, and decode reads them in the same order.
     */
    public static void encode(BlindedVerbPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.verb);
        buf.writeBoolean(p.alt);
    }

    public static BlindedVerbPacket decode(FriendlyByteBuf buf) {
        return new BlindedVerbPacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(BlindedVerbPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
                // With no subclass nothing runs, so every verb needs a chosen subclass.
                if (cd.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_BLINDED
                        || !cd.hasSubclass()) return;
                // At most one of these flags is true, and a verb from the other subclass fails its
                // guard without any message.
                boolean radiant = cd.getSubclass() == IPlayerClassData.Subclass.RADIANT;
                boolean shade   = cd.getSubclass() == IPlayerClassData.Subclass.SHADE;
                switch (p.verb) {
                    case RAD_PRIMARY     -> { if (radiant)                             MotecraftHandler.castLantern(sp, cd);                   }
                    case RAD_POP_NEAREST -> { if (radiant)                             MotecraftHandler.popNearest(sp, cd);                    }
                    case RAD_POP_ALL     -> { if (radiant)                             MotecraftHandler.popAll(sp, cd);                        }
                    case RAD_TRAP        -> { if (radiant)                             MotecraftHandler.placeTrap(sp, cd);                     }
                    // With alt set this begins mote possession; otherwise it calls wanderingEye
                    // with false.
                    case RAD_WANDER      -> { if (radiant) { if (p.alt) BlindedPossessionManager.beginMote(sp, cd); else MotecraftHandler.wanderingEye(sp, cd, false); } }
                    case RAD_SWARM       -> { if (radiant)                             MotecraftHandler.locustSwarm(sp, cd);                   }
                    case RAD_TELEPORT    -> { if (radiant)                             MotecraftHandler.teleportToMote(sp, cd);                }
                    // The primary, lurker and sentinel verbs share castShadow and differ only in
                    // the byte passed: 0, 1 or 2.
                    case SHADE_PRIMARY      -> { if (shade) ShadowcraftHandler.castShadow(sp, cd, (byte) 0); }
                    case SHADE_SWAP         -> { if (shade) ShadowcraftHandler.swap(sp, cd);                                          }
                    case SHADE_DISSOLVE_ALL -> { if (shade) ShadowcraftHandler.dissolveAll(sp);                                      }
                    case SHADE_LURKER       -> { if (shade) ShadowcraftHandler.castShadow(sp, cd, (byte) 1); }
                    case SHADE_SENTINEL     -> { if (shade) ShadowcraftHandler.castShadow(sp, cd, (byte) 2); }
                    // With alt set this begins shadow possession; otherwise it calls sentOne with
                    // false.
                    case SHADE_SENT         -> { if (shade) { if (p.alt) BlindedPossessionManager.beginShadow(sp, cd); else ShadowcraftHandler.sentOne(sp, cd, false); } }
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
