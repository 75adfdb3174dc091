package net.drarerix.sensoryabyss.network.compat;

/** Direction of a compat message. */
public enum NetworkDirection {
    /** Server → the receiving client. */
    PLAY_TO_CLIENT,
    /** Client → server. */
    PLAY_TO_SERVER
}
