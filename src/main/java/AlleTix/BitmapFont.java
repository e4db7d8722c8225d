package AlleTix;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Defines a custom bitmap font, read from an image where the glyphs are
 * separated by fully transparent columns
 */
public final class BitmapFont {
    private byte[] charWidths;
    private byte spacing;
    private byte height;
    private Image[] glyphs;
    private int leading;

    /**
     * Initializes the font data
     * 
     * @param filePath
     *            Path to the font image file
     * @param spaceWidth
     *            width of the space character
     * @param leading
     *            spacing between lines
     */
    public BitmapFont(String filePath, int charHeight, int spaceWidth, int leading) {
        this.leading = leading;
        // Slot 0 is space and slots from 1 hold the image glyphs in left-to-right order.
        // glyphIndex maps characters to these slots, up to 100.
        charWidths = new byte[101];
        glyphs = new Image[101];
        
        spacing = 1;

        // count is the next glyph slot.
        int lastBlankColumn = 0;
        int count = 1;
        boolean inGlyph = false;

        Image image = null;
        try {
            image = Image.createImage(filePath);
        } catch (IOException e) {
            System.out.println("Fel vid inläsning av fil: " + e);
            throw new RuntimeException("Fel vid inläsning av fil " + filePath + ": " + e);
        }

        int width = image.getWidth();
        int imageHeight = image.getHeight();

        // Every glyph is as tall as the whole image.
        height = (byte) imageHeight;
        
        for (int pixelX = 0; pixelX < width; pixelX++) {

            int pixel[] = new int[imageHeight];
            // read entire column
            image.getRGB(pixel, 0, 1, pixelX, 0, 1, imageHeight);

            boolean blank = true;

            // a pixel with any alpha set marks the column as part of a glyph
            for (int i = 0; i < imageHeight; i++) {
                // Pixels are ARGB ints. A nonzero alpha byte makes the value exceed 0xFFFFFF, or
                // go negative when alpha is 0x80 or more, so only fully transparent pixels count
                // as blank.
                if (pixel[i] > 0xFFFFFF || pixel[i] < 0) {
                    blank = false;
                    inGlyph = true;

                    break;
                }
            }

            // The first blank column after ink closes a glyph spanning lastBlankColumn + 1 to
            // pixelX - 1. For example, a blank at 4, ink at 5 to 9 and a blank at 10 give width 5.
            // The image therefore needs a blank first and last column, or the edge glyph is cut or
            // lost.
            if (blank && inGlyph) {
                charWidths[count] = (byte) (pixelX - lastBlankColumn - 1);

                int temp[] = new int[imageHeight * charWidths[count]];
                image.getRGB(temp, 0, charWidths[count], lastBlankColumn + 1, 0,
                        charWidths[count], height);
                glyphs[count] = Image.createRGBImage(temp, charWidths[count],
                        height, true);

                count++;
                lastBlankColumn = pixelX;
                inGlyph = false;
            } else if (blank) {
                lastBlankColumn = pixelX;
            }
        }

        // Space has no column in the image. It gets a 1x1 fully transparent pixel and the width
        // given as spaceWidth.
        int temp[] = new int[1];
        temp[0] = 0xFFFFFF;
        glyphs[0] = Image.createRGBImage(temp, 1, 1, true);

        charWidths[0] = (byte) spaceWidth;
    }

    /**
     * Returns the bitmap image clipping of the character
     * 
     * @char character to get an image of
     * @returns the image of the character
     */
    public final Image getGlyph(char c) {
        return glyphs[glyphIndex(c)];
    }

    /**
     * Returns the width of the character
     * 
     * @returns width the width of the character
     */
    public final int getCharWidth(char c) {
        return charWidths[glyphIndex(c)];
    }

    /**
     * Returns the height of the characters
     * 
     * @returns height the height of the font in pixels
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns the spacing between different chars
     * 
     * @returns the spacing between different chars
     */
    public final int getSpacing() {
        return spacing;
    }

    /**
     * Returns the leading spacing between different lines
     * 
     * @returns the leading spacing between different lines
     */
    public final int getLeading() {
        return leading;
    }
    
    /**
     * Returns the total width of the text
     * 
     * @param text
     *            text to measure
     * @returns totalWidth of the text
     */
    public final int getTextWidth(String text, int startIndex, int endIndex) {
        int totalWidth = 0;

        // An empty range throws even for empty text, because this check comes first.
        if (startIndex >= endIndex) {
            throw new IllegalArgumentException(
                    "Startindex bigger than or equal to endIndex: StartIndex: "
                            + startIndex + " endIndex: " + endIndex);
        }

        if (text.length() == 0) {
            return 0;
        }

        for (int i = startIndex; i < endIndex; i++) {
            byte currentChar = glyphIndex(text.charAt(i));

            totalWidth += charWidths[currentChar] + spacing;
        }

        // Spacing goes only between characters, so widths 3, 4 and 5 with spacing 1 give 14.
        totalWidth -= spacing;

        return totalWidth;
    }

    /**
     * Returns the glyph index of an ASCII or Swedish character
     */
    private static byte glyphIndex(char c) {
        // -120 marks a character without a mapping.
        byte glyphIndex = -120;

        short ch = (short) c;
        // Below 129 the index is the code minus 32, so space is 0 and '!' is 1.
        if (ch < 129) {
            glyphIndex = (byte) (ch - 32);
        } else {
            switch (ch) {
            case 196:
                glyphIndex = 96; // Ä
                break;
            case 197:
                glyphIndex = 95; // Å
                break;
            case 214:
                glyphIndex = 97; // Ö
                break;
            case 228:
                glyphIndex = 99; // ä
                break;
            case 229:
                glyphIndex = 98; // å
                break;
            case 246:
                glyphIndex = 100; // ö
                break;
            }
        }

        // Any other character throws, '¤' included, so line-break markers must not reach measuring
        // or drawing.
        if (glyphIndex == -120) {
            throw new IllegalArgumentException("Char out of range for translation: "
                    + c);
        }

        return glyphIndex;
    }
}
