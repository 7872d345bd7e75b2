package com.valneren.verse.language;

/** Resource IDs of the application's string arrays.
*
*/
public final class R$array {
    public static int kinj_push_txt_dayamen;
    public static int kinj_push_txt_nightamen;

    static {
        // 2130903042 is 0x7F030002: package 0x7F, type 0x03, entry 2.
        R$array.kinj_push_txt_dayamen = 2130903042;
        R$array.kinj_push_txt_nightamen = 2130903043;
    }
}
