package AlleTix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScrollPanel defines a scrollable panel consisting of modular text blocks. The
 * text is wrapped, which means broken down to a maximum of words per line. The
 * modularity of the objects makes it easier to change content during runtime.
 */
public final class ScrollPanel {

    private WrappedText[] blocks;
    private int count;
    private int width;
    private int viewHeight;
    private int horizontalInset;
    private int verticalInset;
    private int spacing;
    private boolean scrollable;
    private boolean topAligned;

    /**
     * selectedIndex and topIndex are 0-based block indices. With navDirection 4, topIndex is the
     * first visible block and blocks fill downward. With 5, topIndex is the last visible block and
     * blocks are stacked upward from the bottom of the view.
     */
    private int selectedIndex;
    private int topIndex;
    // 4 = moving up, 5 = moving down
    private int navDirection;
    /**
     * Row 0 frames the selected block and row 1 frames the others. Slots 1 to 9 run from top-left
     * to bottom-right, and slot 0 stays empty. The game fills only row 0.
     */
    private Image[][] frameImages;

    /**
     * Creates a scrollpanel with the given layout.
     * 
     * @param width
     *            width of the blocks
     * @param viewHeight
     *            height of the area to scroll through
     * @param horizontalInset
     *            horizontal padding of the text
     * @param verticalInset
     *            vertical padding of the text
     * @param spacing
     *            space between the blocks
     * @param maxBlockCount
     *            maximum number of textblocks
     * @param topAligned
     *            whether a partly visible block is drawn at the view's edge
     * @param blockCount
     *            ignored
     */
    public ScrollPanel(int width, int viewHeight, int horizontalInset,
            int verticalInset, int spacing, int maxBlockCount,
            boolean topAligned, int blockCount) {
        this.width = width;
        this.viewHeight = viewHeight;
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
        this.spacing = spacing;
        this.topAligned = topAligned;

        // Adding more than maxBlockCount texts throws ArrayIndexOutOfBoundsException in addText.
        blocks = new WrappedText[maxBlockCount];
        count = 0;

        topIndex = 0;
        navDirection = 4;
        frameImages = new Image[2][10];
    }

    /**
     * Adds a text to the object with spacings
     * 
     * @param text
     *            text to add
     * @param font
     *            font to use
     */
    public final void addText(String text, BitmapFont font) {
        // Text is wrapped to the width left inside the horizontal insets.
        blocks[count] = new WrappedText(font, width - (2 * horizontalInset),
                text);
        count++;

        // Once the blocks outgrow the view, the panel stays scrollable. For example, three blocks
        // of height 20 with vertical inset 4 need 3 * 28 = 84, which is more than a view of 80.
        if (!scrollable) {
            int viewDiff = 0;
            for (int i = 0; i < count; i++) {
                viewDiff += blocks[i].getHeight() + (verticalInset * 2)
                        + spacing;
            }

            // Spacing lies only between blocks, so the extra one added by the loop is removed.
            viewDiff -= spacing;
            if (viewDiff > viewHeight) {
                scrollable = true;
            }
        }
    }

    /**
     * Sets the current selected element
     * 
     * @param index
     *            index to set the pointer to
     */
    public final void select(int index, boolean update) {
        selectedIndex = index;
        
        // Moving down and then up lands back on index, including wrap-around at either end. In
        // between, navigate recomputes topIndex and navDirection for that index.
        if (update) {
            navigate(5);
            navigate(4);
        }
    }

    /**
     * Moves the current selection
     * 
     * @direction direction 4 = up, 5 = down
     */
    public final void navigate(int direction) {
        // Any other direction is ignored.
        if (direction == 4 || direction == 5) {
            // This branch moves toward the anchored edge. The view scrolls by one block only when
            // the selection sits on that edge.
            if (navDirection == direction) {
                if (direction == 5) {
                    if (selectedIndex < count - 1) {
                        if (topIndex == selectedIndex) {
                            topIndex++;
                        }

                        selectedIndex++;
                    } else {
                        // Past the last block the selection wraps to the first, anchored at the
                        // top.
                        selectedIndex = 0;
                        topIndex = 0;
                        navDirection = 4;
                    }
                } else {
                    if (selectedIndex > 0) {
                        if (topIndex == selectedIndex) {
                            topIndex--;
                        }

                        selectedIndex--;
                    } else {
                        // Before the first block the selection wraps to the last, anchored at the
                        // bottom.
                        selectedIndex = count - 1;
                        topIndex = count - 1;
                        navDirection = 5;
                    }
                }
            } else {
                // This branch moves away from the anchored edge. If the blocks from topIndex to
                // the new selection no longer fit, the view re-anchors on the opposite edge with
                // the selection as topIndex.
                if (direction == 5) {
                    if (selectedIndex < count - 1) {
                        selectedIndex++;

                        int viewDiff = 0;
                        for (int i = topIndex; i <= selectedIndex; i++) {
                            viewDiff += blocks[i].getHeight()
                                    + (verticalInset * 2) + spacing;
                        }

                        viewDiff -= spacing;
                        if (viewDiff > viewHeight) {
                            topIndex = selectedIndex;
                            navDirection = 5;
                        }
                    } else {
                        selectedIndex = 0;
                        topIndex = 0;
                        navDirection = 4;
                    }
                } else {
                    if (selectedIndex > 0) {
                        selectedIndex--;

                        int viewDiff = 0;
                        for (int i = topIndex; i >= selectedIndex; i--) {
                            viewDiff += blocks[i].getHeight()
                                    + (verticalInset * 2) + spacing;
                        }

                        viewDiff -= spacing;
                        if (viewDiff > viewHeight) {
                            topIndex = selectedIndex;
                            navDirection = 4;
                        }
                    } else {
                        selectedIndex = count - 1;
                        topIndex = count - 1;
                        navDirection = 5;
                    }
                }
            }
        }
    }

    /**
     * Sets the nine images of frame row frameType (0 = the selected block)
     */
    public final void setFrameImages(int frameType, Image topLeft,
            Image topCenter, Image topRight, Image centerLeft,
            Image center, Image centerRight, Image bottomLeft,
            Image bottomCenter, Image bottomRight) {
        frameImages[frameType][1] = topLeft;
        frameImages[frameType][2] = topCenter;
        frameImages[frameType][3] = topRight;
        frameImages[frameType][4] = centerLeft;
        frameImages[frameType][5] = center;
        frameImages[frameType][6] = centerRight;
        frameImages[frameType][7] = bottomLeft;
        frameImages[frameType][8] = bottomCenter;
        frameImages[frameType][9] = bottomRight;
    }

    /**
     * Paints the text blocks to the specified graphics output with
     * transformation
     * 
     * @param g
     *            graphics object to output
     * @param x
     *            x-position of the blocks
     * @param y
     *            y-position of the blocks
     * @param anchor
     *            alignment of the printing drawing point to the text
     */
    public final void paintBlocks(Graphics g, int x, int y, int anchor) {
        int xView = 0;
        int yView = 0;
        int startView = 0;
        int endView = 0;

        if (scrollable) {
            if (navDirection == 4) {
                xView = x;
                yView = y;
                startView = topIndex;
                endView = topIndex;
                // Blocks are added from topIndex until the view height is reached, so the last one
                // may extend past the bottom.
                int viewDiff = blocks[endView].getHeight()
                        + (verticalInset * 2);
                while (viewDiff < viewHeight) {
                    endView++;
                    viewDiff += blocks[endView].getHeight()
                            + (verticalInset * 2) + spacing;
                }

                if (!topAligned) {
                    endView--;
                }
            } else {
                startView = topIndex;
                endView = topIndex;

                // Blocks are counted upward from topIndex until the view is full.
                int viewDiff = blocks[startView].getHeight()
                        + (verticalInset * 2);
                while (viewDiff < viewHeight) {
                    startView--;
                    viewDiff += blocks[startView].getHeight()
                            + (verticalInset * 2) + spacing;
                }

                if (topAligned) {
                    xView = x;
                    // This aligns the bottom of block topIndex with the bottom of the view. For
                    // example, blocks totalling 90 in a view of 80 start at y - 10, so the first
                    // is partly above y.
                    yView = y + viewHeight - viewDiff;
                } else {
                    xView = x;
                    yView = y
                            + viewHeight
                            - viewDiff
                            + blocks[startView].getHeight()
                            + (verticalInset * 2) + spacing;
                    startView++;
                }
            }
        } else {
            // Everything fits, so all blocks are drawn from the top.
            xView = x;
            yView = y;
            startView = 0;
            endView = count - 1;
        }

        for (int i = startView; i <= endView; i++) {
            // paintBlock takes 1-based indices.
            paintBlock(g, xView, yView, anchor, i + 1);
            yView += blocks[i].getHeight() + (verticalInset * 2) + spacing;
        }
    }

    /**
     * Paints a single textblock to the specified graphics output with
     * transformation
     * 
     * @param g
     *            graphics object to output
     * @param x
     *            x-position of the blocks
     * @param y
     *            y-position of the blocks
     * @param anchor
     *            alignment of the printing drawing point to the text
     *            (1 = left, 2 = center, otherwise right)
     * @param index
     *            1-based index of the block
     */
    public final void paintBlock(Graphics g, int x, int y, int anchor,
            int index) {
        int xPos = 0;
        int frameWidth = 0;
        int yPos = 0;
        int frameHeight = 0;
        int frameType = -1;

        index--;
        // The frame is sized to the widest wrapped line plus insets, so short text gets a narrow
        // frame.
        frameWidth = blocks[index].getMaxLineWidth() + (2 * horizontalInset);
        frameHeight = blocks[index].getHeight() + (2 * verticalInset);

        if (anchor == 1) {
            xPos = x;
        } else if (anchor == 2) {
            xPos = x - (frameWidth / 2);
        } else {
            xPos = x - frameWidth;
        }

        yPos = y;

        // Only slot 1 is checked, so a row in use needs all nine images.
        if (selectedIndex == index && frameImages[0][1] != null) {
            frameType = 0;
        } else if (frameImages[1][1] != null) {
            frameType = 1;
        }

        if (frameType != -1) {
            int middleFrameHeight = frameHeight
                    - frameImages[frameType][1].getHeight()
                    - frameImages[frameType][7].getHeight();
            int middleFrameWidth = frameWidth
                    - frameImages[frameType][1].getWidth()
                    - frameImages[frameType][3].getWidth();
            int middleVarWidth = frameImages[frameType][5].getWidth();
            int middleVarHeight = frameImages[frameType][5].getHeight();

            // The middle tile repeats from the inner top-left corner. borderEnd and heightEnd are
            // the last positions where a tile still ends flush with the inner edge. For example,
            // an inner width of 50 with a 16-pixel tile gives tiles at 0, 16 and 32, plus a final
            // one at 34 that overlaps instead of spilling over.
            int borderEnd = xPos + frameImages[frameType][1].getWidth()
                    + middleFrameWidth - middleVarWidth;
            int heightEnd = yPos + frameImages[frameType][1].getHeight()
                    + middleFrameHeight - middleVarHeight;

            for (int i = xPos + frameImages[frameType][1].getWidth(); i < borderEnd; i += middleVarWidth) {
                for (int j = yPos + frameImages[frameType][1].getHeight(); j < heightEnd; j += middleVarHeight) {
                    g.drawImage(frameImages[frameType][5], i, j,
                            Graphics.LEFT | Graphics.TOP);
                }

                g.drawImage(frameImages[frameType][5], i, heightEnd,
                        Graphics.LEFT | Graphics.TOP);
            }

            for (int j = yPos + frameImages[frameType][1].getHeight(); j < heightEnd; j += middleVarHeight) {
                g.drawImage(frameImages[frameType][5], borderEnd, j,
                        Graphics.LEFT | Graphics.TOP);
            }

            g.drawImage(frameImages[frameType][5], borderEnd, heightEnd,
                    Graphics.LEFT | Graphics.TOP);

            // The left and right edges are tiled the same way, stepping by the left edge image
            // height.
            middleVarHeight = frameImages[frameType][4].getHeight();
            heightEnd = yPos + frameImages[frameType][1].getHeight()
                    + middleFrameHeight - middleVarHeight;
            for (int i = yPos + frameImages[frameType][1].getHeight(); i < heightEnd; i += middleVarHeight) {
                g.drawImage(frameImages[frameType][4], xPos, i,
                        Graphics.LEFT | Graphics.TOP);
                g.drawImage(frameImages[frameType][6], xPos
                        + frameImages[frameType][1].getWidth()
                        + middleFrameWidth, i, Graphics.LEFT | Graphics.TOP);
            }

            g.drawImage(frameImages[frameType][4], xPos, heightEnd,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(frameImages[frameType][6], xPos
                    + frameImages[frameType][1].getWidth() + middleFrameWidth,
                    heightEnd, Graphics.LEFT | Graphics.TOP);

            // The top and bottom edges step by the top edge image width.
            middleVarWidth = frameImages[frameType][2].getWidth();
            borderEnd = xPos + frameImages[frameType][1].getWidth()
                    + middleFrameWidth - middleVarWidth;
            for (int i = xPos + frameImages[frameType][1].getWidth(); i < borderEnd; i += middleVarWidth) {
                g.drawImage(frameImages[frameType][2], i, yPos,
                        Graphics.LEFT | Graphics.TOP);
                g.drawImage(frameImages[frameType][8], i, yPos
                        + frameImages[frameType][1].getHeight()
                        + middleFrameHeight, Graphics.LEFT | Graphics.TOP);
            }

            g.drawImage(frameImages[frameType][2], borderEnd, yPos,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(frameImages[frameType][8], borderEnd, yPos
                    + frameImages[frameType][1].getHeight() + middleFrameHeight,
                    Graphics.LEFT | Graphics.TOP);

            g.drawImage(frameImages[frameType][1], xPos, yPos,
                    Graphics.LEFT | Graphics.TOP);
            // Right and bottom pieces end flush with the outer edge, because xPos + slot 1 width +
            // middleFrameWidth equals xPos + frameWidth - slot 3 width.
            g.drawImage(frameImages[frameType][3],
                    xPos + frameImages[frameType][1].getWidth()
                            + middleFrameWidth, yPos, Graphics.LEFT
                            | Graphics.TOP);
            g.drawImage(frameImages[frameType][7], xPos, yPos
                    + frameImages[frameType][1].getHeight() + middleFrameHeight,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(frameImages[frameType][9], xPos
                    + frameImages[frameType][1].getWidth() + middleFrameWidth,
                    yPos + frameImages[frameType][1].getHeight()
                            + middleFrameHeight, Graphics.LEFT | Graphics.TOP);
        }

        // anchor doubles as the text alignment, so it must be 1, 2 or 3 or drawText throws. The
        // insets push left- or right-anchored text inward, and centred text needs none.
        if (anchor == 1) {
            blocks[index].paint(g, x + horizontalInset, y + verticalInset,
                    anchor, anchor);
        } else if (anchor == 2) {
            blocks[index]
                    .paint(g, x, y + verticalInset, anchor, anchor);
        } else {
            blocks[index].paint(g, x - horizontalInset, y
                    + verticalInset, anchor, anchor);
        }
    }

    /**
     * Clears all the blocks for memory reasons
     */
    public final void clear() {
        // Only the first count slots hold blocks.
        for (int i = 0; i < count; i++) {
            blocks[i] = null;
        }

        count = 0;
        // addText sets it again once the new blocks outgrow the view.
        scrollable = false;
    }
}
