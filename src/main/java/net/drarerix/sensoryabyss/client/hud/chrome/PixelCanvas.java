package net.drarerix.sensoryabyss.client.hud.chrome;

/**
 * A small integer pixel surface that can be read and written.
 */
public interface PixelCanvas {
    int width();
    int height();
    int get(int x, int y);
    /**
     * Colours are packed ARGB ints, the same form Ink fills use.
     */
    void set(int x, int y, int argb);
}
