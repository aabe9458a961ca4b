/*
 * Renders text with a bitmap font. The constructor loads a glyph atlas image and a table of 16-bit
 * words holding header metrics, a per-character offset table and packed glyph records. loadMetrics
 * decodes one character's size, vertical offset and atlas position into shared fields, which
 * measure, wrap and drawText read right after each call. wrap splits text into lines that fit a
 * pixel width, and drawLines aligns those lines by the anchor and draws each one through drawText,
 * or with the outlined system font while GameCanvas.drawingHud is set.
 */
package Game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {

    /**
     * Index where the per-character offset table begins. The constructor leaves it at 3, just past
     * the three header words, and loadMetrics reads glyphData[cursor + ch].
     */
    private int cursor;
    /**
     * Record layout selector from the first header word: 0 means two-word records with 5-bit size
     * fields, and any other value means three-word records with 9-bit fields.
     */
    private int format;

    // A space before one of these symbols is never used as a line break
    private final char[] noStartChars = { ':', '?', '!' };

    /**
     * The font resource is a word count followed by that many shorts. Any load or read failure
     * becomes a RuntimeException, so the font either loads fully or the constructor throws.
     */
    public BitmapFont(int atlasRes, int fontRes) {
        try {
            this.atlas = GameCanvas.loadImageIndexed(atlasRes, 0);
            DataInputStream in = GameCanvas.openStream(fontRes, 0);
            short count = in.readShort();
            this.glyphData = new short[count];
            for (int i = 0; i < count; i++) {
                this.glyphData[i] = in.readShort();
            }
            in.close();

            this.cursor = 0;
            this.format     = this.glyphData[cursor++];
            // The second header word packs line height in bits 0-7, spacing in bits 8-11 and space
            // width in bits 12-15. The masks also drop the sign extension of the short.
            short s1 = this.glyphData[cursor++];
            this.lineHeight = s1 & 0xFF;
            this.spacing    = (s1 >> 8) & 0x0F;
            this.spaceWidth = (s1 >> 12) & 0x0F;
            short s2 = this.glyphData[cursor++];
            this.ascent  = s2 & 0xFF;
            this.descent = (s2 >> 8) & 0xFF;
            this.height  = this.ascent + this.descent;
        } catch (Exception e) {
            throw new RuntimeException("Unable to load: " + e);
        }
    }

    private void loadMetrics(int ch) {
        // For codes 19968 to 40891, the width of a fixed sample character plus 2 and the font
        // height plus 2 come from the system font, and the atlas fields keep whatever the previous
        // call left.
        if (ch >= 19968 && ch <= 40891) {
            this.glyphWidth  = defaultFont.charWidth('\u597d') + 2;
            this.glyphHeight = defaultFont.getHeight() + 2;
        } else if (ch >= 10000) {
            this.glyphWidth  = defaultFont.charWidth('\u3002');
            this.glyphHeight = defaultFont.getHeight();
        } else {
            // Read from offset table + metadata (yOffset, glyphHeight, glyphWidth, atlasX, atlasY)
            int offset = this.glyphData[this.cursor + ch];
            // Codes below 10000 index the offset table, so the table needs an entry for every such
            // code that is measured or drawn.
            if (this.format == 0) {
                // all fields packed in one 32-bit word
                int hi = this.glyphData[offset];
                offset++;
                // The word at offset is the high half and the next word is the low half. Bits 0-4
                // hold yOffset, 5-9 height, 10-14 width, 15-23 atlasX and 24-31 atlasY.
                int raw = (hi << 16) | (this.glyphData[offset] & 0xFFFF);
                this.yOffset = raw & 0x1F;
                // yOffset is sign-magnitude: a field of 0x13 has bit 0x10 set and becomes -(0x13 &
                // 0x0F) = -3.
                if ((this.yOffset & 0x10) != 0) {
                    this.yOffset = -(this.yOffset & 0x0F);
                }
                raw >>= 5;
                this.glyphHeight = raw & 0x1F;
                raw >>= 5;
                this.glyphWidth = raw & 0x1F;
                raw >>= 5;
                this.atlasX = raw & 0x1FF;
                raw >>= 9;
                this.atlasY = raw & 0xFF;
            } else {
                // 9-bit size fields, atlas position in the overlapping preceding word
                int hi = this.glyphData[offset + 1];
                // Words offset+1 and offset+2 hold yOffset in bits 0-8 (bit 8 is the sign), height
                // in bits 9-17 and width in bits 18-26.
                int raw = (hi << 16) | (this.glyphData[offset + 2] & 0xFFFF);
                this.yOffset = raw & 0x1FF;
                if ((this.yOffset & 0x100) != 0) {
                    this.yOffset = -(this.yOffset & 0xFF);
                }
                raw >>= 9;
                this.glyphHeight = raw & 0x1FF;
                raw >>= 9;
                this.glyphWidth = raw & 0x1FF;
                int hi2 = this.glyphData[offset];
                // After the shift by 11, atlasX is bits 11-22 and atlasY is bits 23-31 of this
                // pair, so word offset+1 feeds both values.
                int raw2 = (hi2 << 16) | (this.glyphData[offset + 1] & 0xFFFF);
                raw2 >>= 11;
                this.atlasX = raw2 & 0xFFF;
                this.atlasY = raw2 >> 12 & 0x1FF;
            }
        }
    }

    /**
     * Example with space width 3, spacing 1, glyph width 5 and maxWidth 20 on "ab cd": a makes 6,
     * b 12, the space 16, and c 22 > 20, so the line breaks at the space and the result is {"ab",
     * "cd"}.
     */
    public final String[] wrap(String text, int maxWidth) {
        String result = "";
        int lineCount = 0;

        int idx = 0;
        int brk = 0;
        int lastSpace = -1;
        int lw = 0;
        int sum = 0;

        // Split words
        int len = text.length();
        char[] chars = new char[len];
        text.getChars(0, len, chars, 0);
        while (idx < len) {
            char ch = chars[idx++];
            // Spaces take their width from the header without loadMetrics. A newline still goes
            // through loadMetrics, but its width is dropped when lw resets below.
            if (ch == ' ') {
                sum = this.spaceWidth + this.spacing;
            } else {
                loadMetrics(ch);
                sum = this.glyphWidth + this.spacing;
            }
            lw += sum;
            if (ch == '\n') {
                result += text.substring(brk, idx - 1) + '\n';
                brk = idx;
                lastSpace = -1;
                lw = 0;
                lineCount++;
            } else if (ch == ' ') {
                // unless this space is the last character, look at the next one
                if (idx < len) {
                    // Do not break if next character is one of the no-start symbols
                    char next = chars[idx];
                    for (int i = 0; i < noStartChars.length; i++) {
                        if (next == noStartChars[i]) {
                            // The space becomes 160 only in chars, not in text, so the output
                            // keeps a normal space. The check below then keeps lastSpace off it,
                            // so no break falls before the symbol.
                            ch = 160;
                            chars[idx - 1] = (char) ch;
                            break;
                        }
                    }
                }
                if (ch != 160) {
                    lastSpace = idx - 1;
                }
            }
            // lw counts the spacing after every glyph, including the last one, so a break happens
            // once the width plus one spacing exceeds maxWidth.
            if (lw > maxWidth) {
                if (lastSpace == -1) {
                    // With no usable space on the line, the current character is pushed back so
                    // that it starts the next line.
                    idx--;
                    result += text.substring(brk, idx) + '\n';
                } else {
                    // The space itself is dropped, and scanning resumes right after it, so the
                    // characters already measured are counted again for the new line.
                    result += text.substring(brk, lastSpace) + '\n';
                    idx = lastSpace + 1;
                }
                brk = idx;
                lastSpace = -1;
                lw = 0;
                lineCount++;
            }
        }
        result += text.substring(brk);
        // Each '\n' appended above raised lineCount once, and no substring contains a newline, so
        // lines has exactly one slot per separator plus the tail.
        String[] lines = new String[lineCount + 1];
        brk = 0;
        idx = 0;
        len = result.length();
        chars = new char[len];
        result.getChars(0, len, chars, 0);

        int row = 0;
        while (row < len) {
            if (chars[row] == '\n') {
                lines[idx++] = result.substring(brk, row);
                brk = ++row;
            } else {
                row++;
            }
        }

        lines[idx] = result.substring(brk);
        return lines;
    }

    public final void drawLines(Graphics g, String[] lines, int first, int count, int x, int y, int anchor) {
        if (lines == null) {
            return;
        }
        // count acts as an exclusive end index. For example, with first 0, count 3, lineHeight 10,
        // VCENTER and y 100, blockHeight is 30 and the lines go at 95, 105 and 115.
        int blockHeight = (count - first) * this.lineHeight;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y = y - blockHeight + this.lineHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y = y - (blockHeight >> 1) + this.lineHeight;
        } else {
            y += this.lineHeight;
        }
        for (int i = first; i < lines.length; i++) {
            if (i >= count) {
                break;
            }
            int lx;
            if ((anchor & Graphics.RIGHT) != 0) {
                lx = x - measure(lines[i]);
            } else if ((anchor & Graphics.HCENTER) != 0) {
                lx = x - (measure(lines[i]) >> 1);
            } else {
                lx = x;
            }
            // HUD lines use the system font anchored TOP|LEFT at y, while drawText treats y as a
            // bottom reference.
            if (GameCanvas.drawingHud) {
                drawOutlined(g, lines[i], defaultFont, lx, y, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0x000000);
            } else {
                drawText(g, lines[i], lx, y);
            }
            y += this.lineHeight;
        }
    }

    /**
     * The outline colour is drawn at four one-pixel offsets first, so the foreground pass lands on
     * top. The font and colour stay set on g afterwards.
     */
    private static void drawOutlined(Graphics g, String text, Font f, int x, int y, int anchor, int fg, int outline) {
        g.setFont(f);
        g.setColor(outline);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fg);
        g.drawString(text, x, y, anchor);
    }

    /**
     * In MIDP these arguments select the system face, plain style and small size.
     */
    public static Font defaultFont = Font.getFont(0, 0, 8);

    private short[] glyphData;
    private int spaceWidth;
    private int spacing;
    public int lineHeight;
    public int ascent;
    public int descent;
    public int height;
    private int atlasX;
    private int atlasY;
    /**
     * glyphWidth, glyphHeight, atlasX, atlasY and yOffset are scratch results of the latest
     * loadMetrics call.
     */
    private int glyphWidth;
    private int glyphHeight;
    private int yOffset;
    private Image atlas;

    final int measure(String text) {
        int totalWidth = 0;
        int len = text.length();

        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int sum;
            if (ch != ' ' && ch != (char) 160) {
                loadMetrics(ch);
                sum = this.glyphWidth + this.spacing;
            } else {
                sum = this.spaceWidth + this.spacing;
            }
            totalWidth += sum;
        }
        // This removes the spacing after the last glyph, so an empty string yields -spacing.
        return totalWidth - this.spacing;
    }

    final void drawText(Graphics g, String text, int x, int y) {
        int cx = x;
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int advance;
            if (ch != ' ' && ch != (char) 160) {
                loadMetrics(ch);
                // characters from 0x2710 up are drawn with the system font
                if (ch >= (char) 0x2710) {
                    if (GameCanvas.drawingHud) {
                        drawOutlined(g, String.valueOf(ch), defaultFont, cx, y, Graphics.BOTTOM | Graphics.LEFT, 0xFFFFFF, 0x000000);
                    } else {
                        g.setFont(defaultFont);
                        g.setColor(0xFFFFFF);
                        g.drawChar(ch, cx, y, Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else {
                    // Atlas glyphs are placed with their top at y - 6 + yOffset, and the glyph's
                    // own offset shifts it vertically.
                    ResourceLoader.drawRegionClipped(g, this.atlas, this.atlasY, this.atlasX, this.glyphWidth, this.glyphHeight, Sprite.TRANS_NONE, cx, y - 6 + this.yOffset, Graphics.TOP | Graphics.LEFT);
                }
                advance = this.glyphWidth + this.spacing;
            } else {
                advance = this.spaceWidth + this.spacing;
            }
            cx += advance;
        }
    }
}
