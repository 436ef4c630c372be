import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Language strings and text drawing. Each language is a UTF-8 file /lang_CODE.txt of "id=text"
 * lines, where "\n" in a text breaks the line. Texts travel as UTF-8 bytes.
 */
final class TextRenderer {
    private static final String[] languages = { "en", "de" };
    //string ids a language names itself with: left soft key, right soft key at start, right soft
    //key in the options, title, own name
    private static final int[] languageIds = { 51, 52, 53, 57, 61 };
    private static final Font[] fonts = {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL) };
    private final byte[][][] strings = new byte[languages.length][][];
    private int language = 0;
    public int font = 1;//font used by drawText, getWidth and getCharWidth

    TextRenderer() {
        for (int i = 0; i < languages.length; i++) {
            strings[i] = load("/lang_" + languages[i] + ".txt");
        }
    }

    private static byte[][] load(String name) {
        byte[][] table = new byte[64][];
        try {
            InputStream in = TextRenderer.class.getResourceAsStream(name);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                data.write(b);
            }
            in.close();
            String text = new String(data.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                int eq = line.indexOf('=');
                if (eq > 0) {
                    int id = Integer.parseInt(line.substring(0, eq).trim());
                    StringBuffer value = new StringBuffer();
                    for (int i = eq + 1; i < line.length(); i++) {
                        char c = line.charAt(i);
                        if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                            c = '\n';
                            i++;
                        }
                        if (c != '\r') {
                            value.append(c);
                        }
                    }
                    table[id] = toBytes(value.toString());
                }
                start = end + 1;
            }
        } catch (Exception e) {
            //a missing or broken file leaves its strings empty
        }
        return table;
    }

    String[] getLanguages() {
        return languages;
    }

    void setLanguage(int index) {
        language = index;
    }

    //string k of languageIds, in language index
    byte[] getLanguageString(int index, int k) {
        return orEmpty(strings[index][languageIds[k]]);
    }

    byte[] getString(int id) {
        return orEmpty(strings[language][id]);
    }

    private static byte[] orEmpty(byte[] text) {
        return text == null ? new byte[0] : text;
    }

    static byte[] toBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            return text.getBytes();
        }
    }

    private static String toText(byte[] text) {
        try {
            return new String(text, "UTF-8");
        } catch (Exception e) {
            return new String(text);
        }
    }

    static byte[] concat(byte[] first, byte[] second) {
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    int getFontHeight(int f) {
        return fonts[f].getHeight();
    }

    int getWidth(byte[] text) {
        return fonts[font].stringWidth(toText(text));
    }

    //width of the character with this code in the current font
    int getCharWidth(int c) {
        return fonts[font].charWidth((char) c);
    }

    //breaks text into lines no wider than width in font f, at spaces and at line breaks
    byte[][] wrap(byte[] text, int width, int f) {
        String rest = toText(text);
        Vector lines = new Vector();
        while (rest.length() > 0) {
            int end = rest.indexOf('\n');
            if (end < 0) {
                end = rest.length();
            }
            while (end > 0 && fonts[f].stringWidth(rest.substring(0, end)) > width) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = space > 0 ? space : end - 1;
            }
            if (end == 0 && rest.charAt(0) != '\n') {
                end = 1;
            }
            lines.addElement(toBytes(rest.substring(0, end)));
            if (end < rest.length() && (rest.charAt(end) == ' ' || rest.charAt(end) == '\n')) {
                end++;
            }
            rest = rest.substring(end);
        }
        byte[][] result = new byte[lines.size()][];
        lines.copyInto(result);
        return result;
    }

    //draws on the whole screen, whatever clip an image left behind
    void drawText(Graphics g, byte[] text, int x, int y, int anchor) {
        g.setClip(0, 0, 320, 240);
        g.setFont(fonts[font]);
        g.setColor(0xFFFFFF);
        g.drawString(toText(text), x, y, anchor);
    }

    void drawString(Graphics g, int id, int x, int y, int anchor) {
        drawText(g, getString(id), x, y, anchor);
    }

    //one line under the other, spacing added to the font height; a bottom anchor ends at y
    void drawLines(Graphics g, byte[][] lines, int x, int y, int anchor, int spacing) {
        int step = getFontHeight(font) + spacing;
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= (lines.length - 1) * step;
        }
        for (int i = 0; i < lines.length; i++) {
            drawText(g, lines[i], x, y + i * step, anchor);
        }
    }
}
