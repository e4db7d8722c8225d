package AlleTix;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text using a custom bitmap font
 */
public final class TextRenderer {
    private BitmapFont font;

    public TextRenderer() {

    }

    /**
     * Draws a text to the selected position
     * 
     * @param g
     *            Graphics object to draw to
     * @param text
     *            text to draw
     * @param x
     *            x-position on screen with transform applied
     * @param y
     *            y-position on screen with transform applied
     * @param anchor
     *            alignment of drawing (1 = left, 2 = center, 3 = right)
     */
    public final void drawText(Graphics g, String text, int x, int y,
            int anchor) {
        // Empty text draws nothing, which also avoids getTextWidth throwing on an empty range.
        // setFont must have been called before non-empty text is drawn.
        if (text.length() > 0) {
            int posX = 0;

            // The anchor must be 1, 2 or 3. Other values throw, but only for non-empty text.
            if (anchor == 1) {
                posX = x;
            } else if (anchor == 2) {
                posX = x - (font.getTextWidth(text, 0, text.length()) / 2);
            } else if (anchor == 3) {
                posX = x - (font.getTextWidth(text, 0, text.length()));
            } else {
                throw new IllegalArgumentException("Illegal alignment of text. Alignment: " + anchor);
            }

            for (int i = 0; i < text.length(); i++) {
                g.drawImage(font.getGlyph(text.charAt(i)), posX, y,
                        Graphics.TOP | Graphics.LEFT);
                // Each glyph advances by its own width plus the font spacing, matching
                // getTextWidth.
                posX += font.getCharWidth(text.charAt(i)) + font.getSpacing();
            }
        }
    }

    /**
     * Sets the bitmap font used to draw the text
     * 
     * @param font
     *            font to use
     */
    public final void setFont(BitmapFont font) {
        this.font = font;
    }
}
