/*
 * Draws one run of text with a font, colour and alignment, either horizontally or vertically. The
 * text's size and the offset that aligns it around the node origin are cached. Every setter that
 * changes the text, font, layout or direction clears the measured flag, so the next hit test,
 * bounds query or draw recomputes both through ensureMeasured. setColor skips this because colour
 * does not change size. Setters return this, cast to the caller's type, so calls can be chained.
 */
package com.zalrenia.engine.scenegraph;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.font.Font;
import com.zalrenia.math.Rect;
import com.zalrenia.math.Vector2;

public class TextNode extends Node {
    private CharSequence text;
    private Font font;

    private int textLayout = TextLayout.DEFAULT;
    private int color = 0xFF000000;
    private boolean vertical = false;

    private boolean measured = false;
    private final Vector2 textOffset = new Vector2();
    private final Vector2 textSize = new Vector2();

    public TextNode() {
    }

    public TextNode(Font font, int color) {
        this();
        this.font = font;
        this.color = color;
    }

    public TextNode(Font font, int color, int textLayout) {
        this();
        this.font = font;
        this.color = color;
        this.textLayout = textLayout;
    }

    public CharSequence getText() {
        return text;
    }

    public <T extends TextNode> T setText(CharSequence text) {
        // Texts are compared with equals, so an equal new sequence keeps the cached measurement.
        // Setting null while the text is already null still clears the flag.
        if(this.text == null || !this.text.equals(text)) {
            this.text = text;
            measured = false;
        }
        return (T)this;
    }

    public Font getFont() {
        return font;
    }

    public <T extends TextNode> T setFont(Font font) {
        // Fonts are compared by reference, so only a different font object forces a new
        // measurement.
        if(this.font != font) {
            this.font = font;
            measured = false;
        }
        return (T)this;
    }

    public int getTextLayout() {
        return textLayout;
    }

    public <T extends TextNode> T setTextLayout(int textLayout) {
        if(this.textLayout != textLayout) {
            this.textLayout = textLayout;
            measured = false;
        }
        return (T)this;
    }

    public int getColor() {
        return color;
    }

    public <T extends TextNode> T setColor(int color) {
        this.color = color;
        return (T)this;
    }

    public boolean isVertical() {
        return vertical;
    }

    public <T extends TextNode> T setVertical(boolean state) {
        if(vertical != state) {
            vertical = state;
            measured = false;
        }
        return (T)this;
    }

    private void measure() {
        if(font == null || text == null) {
            // A missing font or text measures as zero size, so hit tests on this node never pass.
            textSize.set(0, 0);
        }
        else {
            if(vertical)
                Graphics.measureVerticalText(font, text, textSize);
            else
                Graphics.measureText(font, text, textSize);
        }

        // RIGHT alone shifts by the full width, CENTER with both bits shifts by half, and LEFT
        // alone or no bit gives 0. For example, width 80 with CENTER gives -80*0.5 = -40 before
        // G.alignCoord. The vertical line does the same with height, using BOTTOM and TOP.
        textOffset.x = G.alignCoord((((textLayout & TextLayout.RIGHT) != 0)? -textSize.x : 0) * (((textLayout & TextLayout.LEFT) != 0)? 0.5f : 1));
        textOffset.y = G.alignCoord((((textLayout & TextLayout.BOTTOM) != 0)? -textSize.y : 0) * (((textLayout & TextLayout.TOP) != 0)? 0.5f : 1));
    }

    private void ensureMeasured() {
        if(!measured) {
            this.measure();
            measured = true;
        }
    }

    @Override
    public boolean onCheckPoint(float x, float y) {
        // Measuring lazily here, in calcBounds and in onDraw means several changes between uses
        // cost only one measurement.
        ensureMeasured();
        x -= textOffset.x;
        y -= textOffset.y;
        return x >= 0 && y >= 0 && x < textSize.x && y < textSize.y;
    }

    @Override
    protected boolean calcBounds(Rect out) {
        ensureMeasured();
        out.x = textOffset.x;
        out.y = textOffset.y;
        out.width = textSize.x;
        out.height = textSize.y;
        return true;
    }

    @Override
    public void onDraw(Graphics graphics) {
        // Drawing is skipped entirely when the colour is 0 or when the font or text is missing.
        if(font != null && text != null && color != 0) {
            ensureMeasured();

            if(vertical) {
                graphics.drawVerticalText(font, textOffset.x, textOffset.y, text, color);
            }
            else {
                graphics.drawText(font, textOffset.x, textOffset.y, text, color);
            }
        }
    }
}
