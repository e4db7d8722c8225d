package AlleTix;

import javax.microedition.lcdui.Graphics;

/**
 * WrappedText defines a text block which is wrapped by words to fit in a
 * specified width. The character '¤' forces a line break.
 */
public final class WrappedText {
    private String[] lines;
    private int lineCount;
    private BitmapFont font;
    private int pageMode;
    private int linesPerPage;
    private int currentPage;
    private TextRenderer renderer;
    private boolean highlighted;
    private int width;
    private int maxLineWidth;

    /**
     * Initalizes the object, wrapping the text by words so it fits the specified
     * width.
     * 
     * @param font
     *            default font used
     * @param width
     *            width of text
     * @param linesPerPage
     *            lines on a page
     * @param pageMode
     *            1 = scroll by line, 2 = turn whole pages
     * @param text
     *            text to wrap
     */
    public WrappedText(BitmapFont font, int width, int linesPerPage,
            int pageMode, String text) {
        this.font = font;
        this.width = width;
        // Mode 2 pages in fixed blocks, so 25 lines at 11 per page make 3 pages.
        this.linesPerPage = linesPerPage;
        this.pageMode = pageMode;
        renderer = new TextRenderer();

        // Holds at most 40 wrapped lines; text that wraps to more throws
        // ArrayIndexOutOfBoundsException in wrapText.
        lines = new String[40];
        lineCount = 0;

        currentPage = 1;
        wrapText(text);
    }

    public WrappedText(BitmapFont font, int width, String text) {
        this.font = font;
        this.width = width;
        // Mode 0 draws every line and getPageCount returns 1, so linesPerPage is never read in
        // this mode.
        this.linesPerPage = 0;
        this.pageMode = 0;
        renderer = new TextRenderer();

        lines = new String[40];
        lineCount = 0;

        currentPage = 1;
        wrapText(text);
    }

    /**
     * Changes the text of the instance
     * 
     * @param text
     *            text to set
     */
    public final void setText(String text) {
        lines = new String[40];
        lineCount = 0;
        maxLineWidth = 0;

        // A new text always restarts on the first page.
        currentPage = 1;
        wrapText(text);
    }
    
    /**
     * Wrapps the text so it fits the panel
     * 
     * @param text
     *            text to be processed
     */
    private void wrapText(String text) {
        // startIndex is the first character of the current line. breakIndex is the last character
        // before the latest space that still fit. While the two are equal no break has been found
        // on this line, and breakIndex + 2 is the first character of the next word.
        int startIndex = 0;
        int breakIndex = 0;

        if (text == null) {
            throw new IllegalArgumentException("Text equals null");
        }

        int textLength = text.length();

        // Empty text leaves zero lines, and getHeight then returns minus the leading.
        if (textLength <= 0) {
            return;
        }

        for (int i = 0; i < textLength; i++) {
            // The last character closes the final line. If that line overflows and an earlier
            // space fit, the text is split there into two lines.
            if (textLength - 1 == i) {
                if (font.getTextWidth(text, startIndex, i + 1) > width
                        && startIndex != breakIndex) {
                    lines[lineCount] = text.substring(startIndex,
                            breakIndex + 1);
                    lineCount++;

                    lines[lineCount] = text.substring(breakIndex + 2,
                            i + 1);
                    lineCount++;
                } else {
                    lines[lineCount] = text.substring(startIndex, i + 1);
                    lineCount++;
                }

            } else if (text.charAt(i) == ' ') {
                // Width is measured up to the space and excludes it.
                if (font.getTextWidth(text, startIndex, i) > width) {
                    if (startIndex != breakIndex) {
                        lines[lineCount] = text.substring(startIndex,
                                breakIndex + 1);
                        lineCount++;

                        startIndex = breakIndex + 2;
                        breakIndex = startIndex;
                    } else {
                        lines[lineCount] = text.substring(startIndex, i);
                        lineCount++;

                        startIndex = i + 1;
                        breakIndex = startIndex;
                    }
                } else {
                    // The word before this space fits, so remember its last character as the break
                    // point.
                    breakIndex = i - 1;
                }
            } else if (text.charAt(i) == '¤') {
                // Stored as " " rather than "" because getTextWidth throws on an empty range when
                // maxLineWidth is computed below. Two '¤' in a row therefore give one blank line.
                if (startIndex == i) {
                    lines[lineCount] = " ";
                    lineCount++;

                    startIndex = i + 1;
                    breakIndex = startIndex;

                } else {
                    // Before a forced break, the overflowing tail is moved to its own line once,
                    // at the last space that fit.
                    if (font.getTextWidth(text, startIndex, i) > width) {
                        if (startIndex != breakIndex) {
                            lines[lineCount] = text.substring(startIndex,
                                    breakIndex + 1);
                            lineCount++;

                            startIndex = breakIndex + 2;
                        }
                    }

                    lines[lineCount] = text.substring(startIndex, i);
                    lineCount++;

                    startIndex = i + 1;
                    breakIndex = startIndex;
                }
            }
        }

        // ScrollPanel sizes its frame from this widest line rather than from the full width.
        for (int i = 0; i < lineCount; i++) {
            int lineWidth = font.getTextWidth(lines[i], 0, lines[i].length());
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
    }

    /**
     * If the text is larger than the actual text field, a key can be used to
     * move between the pages
     * 
     * @param key
     *            key for flipping page (6 = next, 7 = previous)
     */
    public final void handleKey(int key) {
        // Keys 6 and 7 move one page and stop at the first and last page. Other keys, and mode 0,
        // change nothing.
        if (pageMode == 1) {
            if (key == 6 && currentPage < getPageCount()) {
                currentPage = currentPage + 1;
            } else if (key == 7 && currentPage > 1) {
                currentPage = currentPage - 1;
            }
        } else if (pageMode == 2) {
            if (key == 6 && currentPage < getPageCount()) {
                currentPage = currentPage + 1;
            } else if (key == 7 && currentPage > 1) {
                currentPage = currentPage - 1;
            }
        }
    }

    /**
     * Get the width of the text area.
     * 
     * @returns width of the text area
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Get the pixel width of the widest wrapped line.
     * 
     * @returns width of the widest line
     */
    public final int getMaxLineWidth() {
        return maxLineWidth;
    }

    /**
     * Get the pixelheight of the wrapped text.
     * 
     * @returns pixelheight of the text
     */
    public final int getHeight() {
        int height = 0;

        // Leading sits only between lines, so 3 lines of height 10 with leading 2 give 3 * 12 - 2
        // = 34. Paged modes cap this at one page.
        if (lineCount <= linesPerPage || pageMode == 0) {
            height = lineCount * (font.getHeight() + font.getLeading())
                    - font.getLeading();
        } else {
            height = linesPerPage * (font.getHeight() + font.getLeading())
                    - font.getLeading();
        }

        return height;
    }

    /**
     * Get the currentpage the text is displaying
     * 
     */
    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Get the current number of pages
     * 
     */
    public final int getPageCount() {
        int pageCount = 0;

        if (pageMode == 1) {
            // In mode 1 a page is a starting line, so this counts scroll positions.
            pageCount = lineCount - linesPerPage;
        } else if (pageMode == 2) {
            // Rounds up, so 23 lines at 11 per page give 3 pages.
            pageCount = lineCount / linesPerPage;
            if (lineCount % linesPerPage != 0) {
                pageCount++;
            }
        } else {
            pageCount = 1;
        }

        return pageCount;
    }

    /**
     * Paints the object to the selected graphics object
     * 
     * @param g
     *            Graphics object to draw to
     * @param x
     *            x-position on screen with transform applied
     * @param y
     *            y-position on screen with transform applied
     * @param anchor
     *            alignment of drawing (1 = left, 2 = center, otherwise right)
     * @param textAlignment
     *            alignment of the lines (1 = left, 2 = center, otherwise right)
     */
    public final void paint(Graphics g, int x, int y, int anchor,
            int textAlignment) {
        int xPos = 0;
        int textX = 0;
        int yPos = 0;
        int lineHeight = 0;

        if (anchor == 1) {
            xPos = x;
        } else if (anchor == 2) {
            xPos = x - (width / 2);
        } else {
            xPos = x - width;
        }

        yPos = y;
        // textAlignment is passed on to drawText, which accepts only 1, 2 or 3 and throws for any
        // other value.
        if (textAlignment == 1) {
            textX = xPos;
        } else if (textAlignment == 2) {
            textX = xPos + (width / 2);
        } else {
            textX = xPos + width;
        }

        lineHeight = font.getHeight() + font.getLeading();

        renderer.setFont(font);

        if (pageMode == 0) {
            for (int i = 0; i < lineCount; i++) {
                renderer.drawText(g, lines[i], textX, yPos + (i * lineHeight),
                        textAlignment);
            }
        } else if (pageMode == 1) {
            for (int i = currentPage - 1; i < currentPage - 1 + linesPerPage
                    && i < lineCount; i++) {
                renderer.drawText(g, lines[i], textX, yPos + (i * lineHeight),
                        textAlignment);
            }
        } else if (pageMode == 2) {
            // i walks the lines of the current page while j restarts at 0, so every page is drawn
            // from y. Page 2 with 11 lines per page shows lines 11 to 21.
            for (int i = (currentPage - 1) * linesPerPage, j = 0; i < currentPage
                    * linesPerPage
                    && i < lineCount; i++, j++) {
                renderer.drawText(g, lines[i], textX, yPos + (j * lineHeight),
                        textAlignment);
            }
        }

        if (highlighted) {
            g.setColor(0xFF0000);
            // The outline uses getHeight, so in paged modes it covers one page.
            g.drawRect(xPos, y, width, getHeight());
        }
    }
}
