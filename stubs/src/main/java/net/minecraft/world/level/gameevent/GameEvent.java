// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.gameevent.GameEvent: only what the mod calls (nothing listens here).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157792_ = new GameEvent();
    public static final GameEvent f_223696_ = new GameEvent();
    public static final GameEvent f_157770_ = new GameEvent();
    public static final GameEvent f_157785_ = new GameEvent();
    public static final GameEvent f_157786_ = new GameEvent();
    public static final GameEvent f_157815_ = new GameEvent();
}
