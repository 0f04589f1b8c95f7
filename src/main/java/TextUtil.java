import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws every word of the game. y is the top of the text; anchor 0 starts the text at x, any other
 * anchor (the callers pass 20) centres it on x. The draw sets the clip to the text's own box and
 * leaves it so, which is why every caller sets the clip back after it.
 */
class TextUtil {

    // The styles are the colours drawText writes in.
    static final int STYLE_NORMAL = 0xFFFFFF;
    static final int STYLE_HIGHLIGHT = 0xFFCC00;
    static final int STYLE_DIM = 0x9999BB;

    static Font textFont;
    static Font titleFont;
    static Font digitFont;

    static void init() {
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        digitFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    /** Text in a style, in the plain text font. */
    static void drawText(Graphics g, String text, int x, int y, int anchor, int spacing, int style) {
        draw(g, text, x, y, anchor, spacing, textFont, style);
    }

    /** Text in a font, in the normal style. */
    static void drawString(Graphics g, String text, int x, int y, int anchor, int spacing, Font font) {
        draw(g, text, x, y, anchor, spacing, font, STYLE_NORMAL);
    }

    /** spacing is the extra room in pixels after each letter; 0 sets the text as the font does. */
    private static void draw(Graphics g, String text, int x, int y, int anchor, int spacing,
            Font font, int colour) {
        int width = font.stringWidth(text) + spacing * text.length();
        if (anchor != 0) {
            x -= width / 2;
        }
        g.setClip(x, y, width, font.getHeight());
        g.setFont(font);
        g.setColor(colour);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            x += font.charWidth(c) + spacing;
        }
    }
}
