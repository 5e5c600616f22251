/*
 * Draws one white string with its top-left corner at x, y, in the system font of the chosen size
 * index and style.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the HUD's and the result screen's numbers in a MIDP system font. size 0 is small, 1
 * large and 2 medium; style is a Font style (0 plain).
 */
public final class TextRenderer {

    private static final int[] SIZES = {Font.SIZE_SMALL, Font.SIZE_LARGE, Font.SIZE_MEDIUM};

    public final void drawText(String text, Graphics g, int x, int y, int size, int style) {
        // size indexes SIZES, so only 0, 1 and 2 are accepted; any other value throws
        // ArrayIndexOutOfBoundsException.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, style, SIZES[size]));
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
