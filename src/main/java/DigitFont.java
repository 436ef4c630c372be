/**
 * Layout of /charHuge.png: digits 0 to 9 side by side, 20 px high.
 */
final class DigitFont {
    //x of each digit's left edge, then the right edge of the last one
    static int[] offsets = { 0, 14, 28, 42, 56, 70, 84, 98, 112, 126, 140 };
}
