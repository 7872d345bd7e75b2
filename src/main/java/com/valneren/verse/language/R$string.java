/*
 * Maps named string keys to the int resource IDs that Android's resource system uses to find the
 * app's text. Each field is a public static int with no initializer on its declaration, and the
 * static block below assigns each one exactly once when the class is initialized. The JVM starts
 * that initialization on the first read of any of these fields from other code. Because the fields
 * are not final they are not compile-time constants, so callers read them at run time instead of
 * holding copies of the numbers. There are no methods and no other state, so the only ordering
 * rule is that values exist once initialization has run.
 */
package com.valneren.verse.language;

/** Resource IDs of the application's strings.
*
*/
public final class R$string {
    /**
     * Declarations are sorted by name as plain text, one character at a time. That puts
     * capitalised names like this one ahead of lower-case ones, and puts numeric suffixes in text
     * order rather than numeric order. The static block assigns the fields in the same order, so a
     * new key is easiest to check when it goes into its sorted place in both lists. Before the
     * static block runs, each field holds the int default 0. A read from another class starts
     * initialization first, so that read sees the assigned value.
     */
    public static int kinj_App_PermissionManagement;
    public static int kinj_App_PermissionManagement_AllowNotice;
    public static int kinj_App_PermissionManagement_AutoRun;
    public static int kinj_App_PermissionManagement_Go;
    public static int kinj_App_tips_Latest;
    /**
     * kinj_app_name comes after the four kinj_App_ fields because upper-case A sorts before
     * lower-case a. Java identifiers are case-sensitive, so these are separate keys with separate
     * IDs.
     */
    public static int kinj_app_name;
    public static int kinj_awaken_push_48_hour_3;
    public static int kinj_comm_txt_shortname;
    public static int kinj_common_btn_go;
    public static int kinj_common_btn_start;
    /**
     * Text order puts night10 through night15 ahead of night6 through night9. The static block
     * follows this declared order, so night10 gets 2131886514 while night6 gets the higher
     * 2131886520. Do not assume the numbers grow with the suffix.
     */
    public static int kinj_ios_push_night10;
    public static int kinj_ios_push_night11;
    public static int kinj_ios_push_night12;
    public static int kinj_ios_push_night13;
    public static int kinj_ios_push_night14;
    public static int kinj_ios_push_night15;
    public static int kinj_ios_push_night6;
    public static int kinj_ios_push_night7;
    public static int kinj_ios_push_night8;
    public static int kinj_ios_push_night9;
    /**
     * This nightpray series runs from 2 to 7, and the class declares no nightpray1. Code that
     * walks the series by number has six entries, starting at 2.
     */
    public static int kinj_ios_push_nightpray2;
    public static int kinj_ios_push_nightpray3;
    public static int kinj_ios_push_nightpray4;
    public static int kinj_ios_push_nightpray5;
    public static int kinj_ios_push_nightpray6;
    public static int kinj_ios_push_nightpray7;
    /**
     * The two verse keys get the consecutive IDs 2131886530 and 2131886531.
     */
    public static int kinj_ios_push_verse1;
    public static int kinj_ios_push_verse2;
    public static int kinj_ios_txt_att;
    public static int kinj_ios_txt_attagain;
    public static int kinj_ios_txt_attagaindetail;
    public static int kinj_ios_txt_atton;
    public static int kinj_ios_txt_biblechallenge;
    public static int kinj_ios_txt_morningprayer;
    public static int kinj_ios_txt_nightprayer;
    public static int kinj_ios_txt_picallow;
    public static int kinj_ios_txt_talktogod;
    public static int kinj_ios_txt_verse;
    /**
     * This field and four others get IDs below the main run that the static block assigns to the
     * rest of the kinj_ fields. The others are kinj_me_txt_talktogod, kinj_notifi_txt_withgod,
     * kinj_push_btn_other and kinj_push_btn_quiz. For these five, their place in this sorted list
     * says nothing about their numeric value.
     */
    public static int kinj_me_btn_praynow;
    public static int kinj_me_txt_pray;
    /**
     * Gets 2131886299 in the static block, outside the run that its neighbours kinj_me_txt_pray
     * and kinj_media_btn_amen belong to.
     */
    public static int kinj_me_txt_talktogod;
    public static int kinj_media_btn_amen;
    public static int kinj_new_sys_float_title;
    public static int kinj_new_txt_connect;
    /**
     * Gets 2131886301 in the static block. The next field, kinj_notify_txt_amendone, picks the
     * main run back up at 2131886546.
     */
    public static int kinj_notifi_txt_withgod;
    public static int kinj_notify_txt_amendone;
    public static int kinj_notify_txt_amenopened;
    public static int kinj_permission_txt_allownotifiy;
    public static int kinj_permission_txt_autostart;
    public static int kinj_permission_txt_describe;
    public static int kinj_permission_txt_permission;
    public static int kinj_permission_txt_required;
    public static int kinj_plan_txt_planno14_detail;
    /**
     * The eight kinj_pray_txt fields are separate keys. In declared order they get the consecutive
     * IDs 2131886554 through 2131886561.
     */
    public static int kinj_pray_txt_calm;
    public static int kinj_pray_txt_faith;
    public static int kinj_pray_txt_happy;
    public static int kinj_pray_txt_life;
    public static int kinj_pray_txt_nervious;
    public static int kinj_pray_txt_sad;
    public static int kinj_pray_txt_tired;
    public static int kinj_pray_txt_vigorous;
    public static int kinj_push_btn_dearlord;
    public static int kinj_push_btn_later;
    /**
     * kinj_push_btn_other and kinj_push_btn_quiz get 2131886320 and 2131886321. The other push_btn
     * keys around them stay in the main run at 2131886562, 2131886563 and 2131886564.
     */
    public static int kinj_push_btn_other;
    public static int kinj_push_btn_quiz;
    public static int kinj_push_btn_start;
    /**
     * The daypray series runs from 2 to 8, which is seven keys with no daypray1. They get
     * 2131886565 through 2131886571 in order.
     */
    public static int kinj_push_daypray2;
    public static int kinj_push_daypray3;
    public static int kinj_push_daypray4;
    public static int kinj_push_daypray5;
    public static int kinj_push_daypray6;
    public static int kinj_push_daypray7;
    public static int kinj_push_daypray8;
    /**
     * The three kinj_push_plan keys get 2131886572 to 2131886574. They are different keys from
     * kinj_push_txt_plan, kinj_push_txt_plan2 and kinj_push_txt_plan3 further down.
     */
    public static int kinj_push_plan1;
    public static int kinj_push_plan2;
    public static int kinj_push_plan3;
    /**
     * The five amen keys sort as text, so amen_ names come before amenjustpray because underscore
     * sorts before the letter j. They get 2131886575 through 2131886579.
     */
    public static int kinj_push_txt_amen_godisthereason;
    public static int kinj_push_txt_amen_honest;
    public static int kinj_push_txt_amen_needarest;
    public static int kinj_push_txt_amen_stopworring;
    public static int kinj_push_txt_amenjustpray;
    /**
     * The bibleword block has 253 keys, numbered 1 to 253, declared in text order. Their IDs count
     * up by one in that order, so the ID for suffix N is not the first ID plus N. Suffix 1 is
     * 2131886580, suffix 10 is 2131886581 and suffix 100 is 2131886582. To choose one by number at
     * run time, a caller needs an explicit link from N to the field, not arithmetic on the first
     * ID.
     */
    public static int kinj_push_txt_bibleword_1;
    public static int kinj_push_txt_bibleword_10;
    public static int kinj_push_txt_bibleword_100;
    public static int kinj_push_txt_bibleword_101;
    public static int kinj_push_txt_bibleword_102;
    public static int kinj_push_txt_bibleword_103;
    public static int kinj_push_txt_bibleword_104;
    public static int kinj_push_txt_bibleword_105;
    public static int kinj_push_txt_bibleword_106;
    public static int kinj_push_txt_bibleword_107;
    public static int kinj_push_txt_bibleword_108;
    public static int kinj_push_txt_bibleword_109;
    public static int kinj_push_txt_bibleword_11;
    public static int kinj_push_txt_bibleword_110;
    public static int kinj_push_txt_bibleword_111;
    public static int kinj_push_txt_bibleword_112;
    public static int kinj_push_txt_bibleword_113;
    public static int kinj_push_txt_bibleword_114;
    public static int kinj_push_txt_bibleword_115;
    public static int kinj_push_txt_bibleword_116;
    public static int kinj_push_txt_bibleword_117;
    public static int kinj_push_txt_bibleword_118;
    public static int kinj_push_txt_bibleword_119;
    public static int kinj_push_txt_bibleword_12;
    public static int kinj_push_txt_bibleword_120;
    public static int kinj_push_txt_bibleword_121;
    public static int kinj_push_txt_bibleword_122;
    public static int kinj_push_txt_bibleword_123;
    public static int kinj_push_txt_bibleword_124;
    public static int kinj_push_txt_bibleword_125;
    public static int kinj_push_txt_bibleword_126;
    public static int kinj_push_txt_bibleword_127;
    public static int kinj_push_txt_bibleword_128;
    public static int kinj_push_txt_bibleword_129;
    public static int kinj_push_txt_bibleword_13;
    public static int kinj_push_txt_bibleword_130;
    public static int kinj_push_txt_bibleword_131;
    public static int kinj_push_txt_bibleword_132;
    public static int kinj_push_txt_bibleword_133;
    public static int kinj_push_txt_bibleword_134;
    public static int kinj_push_txt_bibleword_135;
    public static int kinj_push_txt_bibleword_136;
    public static int kinj_push_txt_bibleword_137;
    public static int kinj_push_txt_bibleword_138;
    public static int kinj_push_txt_bibleword_139;
    public static int kinj_push_txt_bibleword_14;
    public static int kinj_push_txt_bibleword_140;
    public static int kinj_push_txt_bibleword_141;
    public static int kinj_push_txt_bibleword_142;
    public static int kinj_push_txt_bibleword_143;
    public static int kinj_push_txt_bibleword_144;
    public static int kinj_push_txt_bibleword_145;
    public static int kinj_push_txt_bibleword_146;
    public static int kinj_push_txt_bibleword_147;
    public static int kinj_push_txt_bibleword_148;
    public static int kinj_push_txt_bibleword_149;
    public static int kinj_push_txt_bibleword_15;
    public static int kinj_push_txt_bibleword_150;
    public static int kinj_push_txt_bibleword_151;
    public static int kinj_push_txt_bibleword_152;
    public static int kinj_push_txt_bibleword_153;
    public static int kinj_push_txt_bibleword_154;
    public static int kinj_push_txt_bibleword_155;
    public static int kinj_push_txt_bibleword_156;
    public static int kinj_push_txt_bibleword_157;
    public static int kinj_push_txt_bibleword_158;
    public static int kinj_push_txt_bibleword_159;
    public static int kinj_push_txt_bibleword_16;
    public static int kinj_push_txt_bibleword_160;
    public static int kinj_push_txt_bibleword_161;
    public static int kinj_push_txt_bibleword_162;
    public static int kinj_push_txt_bibleword_163;
    public static int kinj_push_txt_bibleword_164;
    public static int kinj_push_txt_bibleword_165;
    public static int kinj_push_txt_bibleword_166;
    public static int kinj_push_txt_bibleword_167;
    public static int kinj_push_txt_bibleword_168;
    public static int kinj_push_txt_bibleword_169;
    public static int kinj_push_txt_bibleword_17;
    public static int kinj_push_txt_bibleword_170;
    public static int kinj_push_txt_bibleword_171;
    public static int kinj_push_txt_bibleword_172;
    public static int kinj_push_txt_bibleword_173;
    public static int kinj_push_txt_bibleword_174;
    public static int kinj_push_txt_bibleword_175;
    public static int kinj_push_txt_bibleword_176;
    public static int kinj_push_txt_bibleword_177;
    public static int kinj_push_txt_bibleword_178;
    public static int kinj_push_txt_bibleword_179;
    public static int kinj_push_txt_bibleword_18;
    public static int kinj_push_txt_bibleword_180;
    public static int kinj_push_txt_bibleword_181;
    public static int kinj_push_txt_bibleword_182;
    public static int kinj_push_txt_bibleword_183;
    public static int kinj_push_txt_bibleword_184;
    public static int kinj_push_txt_bibleword_185;
    public static int kinj_push_txt_bibleword_186;
    public static int kinj_push_txt_bibleword_187;
    public static int kinj_push_txt_bibleword_188;
    public static int kinj_push_txt_bibleword_189;
    public static int kinj_push_txt_bibleword_19;
    public static int kinj_push_txt_bibleword_190;
    public static int kinj_push_txt_bibleword_191;
    public static int kinj_push_txt_bibleword_192;
    public static int kinj_push_txt_bibleword_193;
    public static int kinj_push_txt_bibleword_194;
    public static int kinj_push_txt_bibleword_195;
    public static int kinj_push_txt_bibleword_196;
    public static int kinj_push_txt_bibleword_197;
    public static int kinj_push_txt_bibleword_198;
    public static int kinj_push_txt_bibleword_199;
    /**
     * bibleword_2 only appears after every name that starts with 1. Those are suffix 1, suffixes
     * 10 to 19 and suffixes 100 to 199, which makes 111 names. So this key is 112th in the block,
     * and the static block gives it 2131886580 plus 111, which is 2131886691.
     */
    public static int kinj_push_txt_bibleword_2;
    public static int kinj_push_txt_bibleword_20;
    public static int kinj_push_txt_bibleword_200;
    public static int kinj_push_txt_bibleword_201;
    public static int kinj_push_txt_bibleword_202;
    public static int kinj_push_txt_bibleword_203;
    public static int kinj_push_txt_bibleword_204;
    public static int kinj_push_txt_bibleword_205;
    public static int kinj_push_txt_bibleword_206;
    public static int kinj_push_txt_bibleword_207;
    public static int kinj_push_txt_bibleword_208;
    public static int kinj_push_txt_bibleword_209;
    public static int kinj_push_txt_bibleword_21;
    public static int kinj_push_txt_bibleword_210;
    public static int kinj_push_txt_bibleword_211;
    public static int kinj_push_txt_bibleword_212;
    public static int kinj_push_txt_bibleword_213;
    public static int kinj_push_txt_bibleword_214;
    public static int kinj_push_txt_bibleword_215;
    public static int kinj_push_txt_bibleword_216;
    public static int kinj_push_txt_bibleword_217;
    public static int kinj_push_txt_bibleword_218;
    public static int kinj_push_txt_bibleword_219;
    /**
     * Names beginning with 22 follow the same text pattern: bibleword_22 comes right after
     * bibleword_219 and right before bibleword_220.
     */
    public static int kinj_push_txt_bibleword_22;
    public static int kinj_push_txt_bibleword_220;
    public static int kinj_push_txt_bibleword_221;
    public static int kinj_push_txt_bibleword_222;
    public static int kinj_push_txt_bibleword_223;
    public static int kinj_push_txt_bibleword_224;
    public static int kinj_push_txt_bibleword_225;
    public static int kinj_push_txt_bibleword_226;
    public static int kinj_push_txt_bibleword_227;
    public static int kinj_push_txt_bibleword_228;
    public static int kinj_push_txt_bibleword_229;
    public static int kinj_push_txt_bibleword_23;
    public static int kinj_push_txt_bibleword_230;
    public static int kinj_push_txt_bibleword_231;
    public static int kinj_push_txt_bibleword_232;
    public static int kinj_push_txt_bibleword_233;
    public static int kinj_push_txt_bibleword_234;
    public static int kinj_push_txt_bibleword_235;
    public static int kinj_push_txt_bibleword_236;
    public static int kinj_push_txt_bibleword_237;
    public static int kinj_push_txt_bibleword_238;
    public static int kinj_push_txt_bibleword_239;
    public static int kinj_push_txt_bibleword_24;
    public static int kinj_push_txt_bibleword_240;
    public static int kinj_push_txt_bibleword_241;
    public static int kinj_push_txt_bibleword_242;
    public static int kinj_push_txt_bibleword_243;
    public static int kinj_push_txt_bibleword_244;
    public static int kinj_push_txt_bibleword_245;
    public static int kinj_push_txt_bibleword_246;
    public static int kinj_push_txt_bibleword_247;
    public static int kinj_push_txt_bibleword_248;
    public static int kinj_push_txt_bibleword_249;
    public static int kinj_push_txt_bibleword_25;
    public static int kinj_push_txt_bibleword_250;
    public static int kinj_push_txt_bibleword_251;
    public static int kinj_push_txt_bibleword_252;
    public static int kinj_push_txt_bibleword_253;
    /**
     * bibleword_26 comes straight after bibleword_253, because there is no suffix from 254 to 259
     * to sort between them. That makes 2131886751 and 2131886752 neighbours.
     */
    public static int kinj_push_txt_bibleword_26;
    public static int kinj_push_txt_bibleword_27;
    public static int kinj_push_txt_bibleword_28;
    public static int kinj_push_txt_bibleword_29;
    /**
     * bibleword_3 starts the names beginning with 3 and gets 2131886756. From here on the suffixes
     * run 3, 30 through 39, 4, 40 through 49, and so on.
     */
    public static int kinj_push_txt_bibleword_3;
    public static int kinj_push_txt_bibleword_30;
    public static int kinj_push_txt_bibleword_31;
    public static int kinj_push_txt_bibleword_32;
    public static int kinj_push_txt_bibleword_33;
    public static int kinj_push_txt_bibleword_34;
    public static int kinj_push_txt_bibleword_35;
    public static int kinj_push_txt_bibleword_36;
    public static int kinj_push_txt_bibleword_37;
    public static int kinj_push_txt_bibleword_38;
    public static int kinj_push_txt_bibleword_39;
    public static int kinj_push_txt_bibleword_4;
    public static int kinj_push_txt_bibleword_40;
    public static int kinj_push_txt_bibleword_41;
    public static int kinj_push_txt_bibleword_42;
    public static int kinj_push_txt_bibleword_43;
    public static int kinj_push_txt_bibleword_44;
    public static int kinj_push_txt_bibleword_45;
    public static int kinj_push_txt_bibleword_46;
    public static int kinj_push_txt_bibleword_47;
    public static int kinj_push_txt_bibleword_48;
    public static int kinj_push_txt_bibleword_49;
    public static int kinj_push_txt_bibleword_5;
    public static int kinj_push_txt_bibleword_50;
    public static int kinj_push_txt_bibleword_51;
    public static int kinj_push_txt_bibleword_52;
    public static int kinj_push_txt_bibleword_53;
    public static int kinj_push_txt_bibleword_54;
    public static int kinj_push_txt_bibleword_55;
    public static int kinj_push_txt_bibleword_56;
    public static int kinj_push_txt_bibleword_57;
    public static int kinj_push_txt_bibleword_58;
    public static int kinj_push_txt_bibleword_59;
    public static int kinj_push_txt_bibleword_6;
    public static int kinj_push_txt_bibleword_60;
    public static int kinj_push_txt_bibleword_61;
    public static int kinj_push_txt_bibleword_62;
    public static int kinj_push_txt_bibleword_63;
    public static int kinj_push_txt_bibleword_64;
    public static int kinj_push_txt_bibleword_65;
    public static int kinj_push_txt_bibleword_66;
    public static int kinj_push_txt_bibleword_67;
    public static int kinj_push_txt_bibleword_68;
    public static int kinj_push_txt_bibleword_69;
    public static int kinj_push_txt_bibleword_7;
    public static int kinj_push_txt_bibleword_70;
    public static int kinj_push_txt_bibleword_71;
    public static int kinj_push_txt_bibleword_72;
    public static int kinj_push_txt_bibleword_73;
    public static int kinj_push_txt_bibleword_74;
    public static int kinj_push_txt_bibleword_75;
    public static int kinj_push_txt_bibleword_76;
    public static int kinj_push_txt_bibleword_77;
    public static int kinj_push_txt_bibleword_78;
    public static int kinj_push_txt_bibleword_79;
    public static int kinj_push_txt_bibleword_8;
    public static int kinj_push_txt_bibleword_80;
    public static int kinj_push_txt_bibleword_81;
    public static int kinj_push_txt_bibleword_82;
    public static int kinj_push_txt_bibleword_83;
    public static int kinj_push_txt_bibleword_84;
    public static int kinj_push_txt_bibleword_85;
    public static int kinj_push_txt_bibleword_86;
    public static int kinj_push_txt_bibleword_87;
    public static int kinj_push_txt_bibleword_88;
    public static int kinj_push_txt_bibleword_89;
    public static int kinj_push_txt_bibleword_9;
    public static int kinj_push_txt_bibleword_90;
    public static int kinj_push_txt_bibleword_91;
    public static int kinj_push_txt_bibleword_92;
    public static int kinj_push_txt_bibleword_93;
    public static int kinj_push_txt_bibleword_94;
    public static int kinj_push_txt_bibleword_95;
    public static int kinj_push_txt_bibleword_96;
    public static int kinj_push_txt_bibleword_97;
    public static int kinj_push_txt_bibleword_98;
    /**
     * bibleword_99 is last in text order and holds the top of the block, 2131886832. That is
     * 2131886580 plus 252, covering all 253 keys.
     */
    public static int kinj_push_txt_bibleword_99;
    /**
     * dailyverse and dailyverse1 are two separate keys with the consecutive IDs 2131886833 and
     * 2131886834.
     */
    public static int kinj_push_txt_dailyverse;
    public static int kinj_push_txt_dailyverse1;
    /**
     * The day1 to day5 keys and the night1 to night5 keys below are each complete one-digit
     * series, so here text order matches numeric order.
     */
    public static int kinj_push_txt_day1;
    public static int kinj_push_txt_day2;
    public static int kinj_push_txt_day3;
    public static int kinj_push_txt_day4;
    public static int kinj_push_txt_day5;
    public static int kinj_push_txt_morningpray;
    public static int kinj_push_txt_morningprayfocused;
    public static int kinj_push_txt_night1;
    public static int kinj_push_txt_night2;
    public static int kinj_push_txt_night3;
    public static int kinj_push_txt_night4;
    public static int kinj_push_txt_night5;
    public static int kinj_push_txt_nightpray;
    /**
     * The plaln_unstart block has 53 keys, numbered 1 to 53, sorted as text like the bibleword
     * block. Suffix 1 is 2131886848 and suffix 10 is 2131886849. Suffix 2 comes after suffix 1 and
     * suffixes 10 to 19, so it gets 2131886848 plus 11, which is 2131886859.
     */
    public static int kinj_push_txt_plaln_unstart_1;
    public static int kinj_push_txt_plaln_unstart_10;
    public static int kinj_push_txt_plaln_unstart_11;
    public static int kinj_push_txt_plaln_unstart_12;
    public static int kinj_push_txt_plaln_unstart_13;
    public static int kinj_push_txt_plaln_unstart_14;
    public static int kinj_push_txt_plaln_unstart_15;
    public static int kinj_push_txt_plaln_unstart_16;
    public static int kinj_push_txt_plaln_unstart_17;
    public static int kinj_push_txt_plaln_unstart_18;
    public static int kinj_push_txt_plaln_unstart_19;
    public static int kinj_push_txt_plaln_unstart_2;
    public static int kinj_push_txt_plaln_unstart_20;
    public static int kinj_push_txt_plaln_unstart_21;
    public static int kinj_push_txt_plaln_unstart_22;
    public static int kinj_push_txt_plaln_unstart_23;
    public static int kinj_push_txt_plaln_unstart_24;
    public static int kinj_push_txt_plaln_unstart_25;
    public static int kinj_push_txt_plaln_unstart_26;
    public static int kinj_push_txt_plaln_unstart_27;
    public static int kinj_push_txt_plaln_unstart_28;
    public static int kinj_push_txt_plaln_unstart_29;
    public static int kinj_push_txt_plaln_unstart_3;
    public static int kinj_push_txt_plaln_unstart_30;
    public static int kinj_push_txt_plaln_unstart_31;
    public static int kinj_push_txt_plaln_unstart_32;
    public static int kinj_push_txt_plaln_unstart_33;
    public static int kinj_push_txt_plaln_unstart_34;
    public static int kinj_push_txt_plaln_unstart_35;
    public static int kinj_push_txt_plaln_unstart_36;
    public static int kinj_push_txt_plaln_unstart_37;
    public static int kinj_push_txt_plaln_unstart_38;
    public static int kinj_push_txt_plaln_unstart_39;
    public static int kinj_push_txt_plaln_unstart_4;
    public static int kinj_push_txt_plaln_unstart_40;
    public static int kinj_push_txt_plaln_unstart_41;
    public static int kinj_push_txt_plaln_unstart_42;
    public static int kinj_push_txt_plaln_unstart_43;
    public static int kinj_push_txt_plaln_unstart_44;
    public static int kinj_push_txt_plaln_unstart_45;
    public static int kinj_push_txt_plaln_unstart_46;
    public static int kinj_push_txt_plaln_unstart_47;
    public static int kinj_push_txt_plaln_unstart_48;
    public static int kinj_push_txt_plaln_unstart_49;
    public static int kinj_push_txt_plaln_unstart_5;
    public static int kinj_push_txt_plaln_unstart_50;
    public static int kinj_push_txt_plaln_unstart_51;
    public static int kinj_push_txt_plaln_unstart_52;
    public static int kinj_push_txt_plaln_unstart_53;
    public static int kinj_push_txt_plaln_unstart_6;
    public static int kinj_push_txt_plaln_unstart_7;
    public static int kinj_push_txt_plaln_unstart_8;
    public static int kinj_push_txt_plaln_unstart_9;
    /**
     * This series is plan, plan2 and plan3, with no plan1 suffix. The separate key kinj_push_plan1
     * above is a different name.
     */
    public static int kinj_push_txt_plan;
    public static int kinj_push_txt_plan2;
    public static int kinj_push_txt_plan3;
    public static int kinj_push_txt_praytitle;
    public static int kinj_push_txt_quiz;
    public static int kinj_push_txt_shortmorningpray;
    public static int kinj_push_txt_shortplan;
    public static int kinj_push_txt_shortstudy;
    public static int kinj_push_txt_study1;
    public static int kinj_push_txt_study2;
    public static int kinj_push_txt_study3;
    public static int kinj_push_txt_study4;
    public static int kinj_push_txt_titlestudy;
    /**
     * The kinj_pusht_ names sort after every kinj_push_ name because underscore comes before the
     * letter t in character order.
     */
    public static int kinj_pusht_txt_titleday;
    public static int kinj_pusht_txt_titlenight;
    public static int kinj_pusht_txt_titleplan;
    public static int kinj_study_txt_question;
    public static int kinj_sys_notification_txt_biblename;
    public static int kinj_sys_notification_txt_notificationtitle;
    public static int kinj_today_btn_amen;
    public static int kinj_today_tab_day;
    public static int kinj_today_tab_night;
    public static int kinj_today_txt_undoplan;
    /**
     * Every prems_ key sorts after every kinj_ key. The static block gives these 24 keys their own
     * run, 2131887067 through 2131887090, apart from the kinj_ IDs.
     */
    public static int prems_autostart_btn_got;
    public static int prems_autostart_btn_opened;
    public static int prems_autostart_btn_unopened;
    public static int prems_autostart_confrim_title;
    /**
     * The hw_guide_content1 to 4 keys and the hw_guidecontent1 to 4 keys are eight distinct names
     * with eight distinct IDs: 2131887071 to 2131887074 and 2131887075 to 2131887078. Using one
     * spelling instead of the other picks a different resource.
     */
    public static int prems_autostart_hw_guide_content1;
    public static int prems_autostart_hw_guide_content2;
    public static int prems_autostart_hw_guide_content3;
    public static int prems_autostart_hw_guide_content4;
    public static int prems_autostart_hw_guidecontent1;
    public static int prems_autostart_hw_guidecontent2;
    public static int prems_autostart_hw_guidecontent3;
    public static int prems_autostart_hw_guidecontent4;
    public static int prems_autostart_perm_hw;
    /**
     * prems_autostart_sccroll_txt and prems_autostart_scroll_txt are two keys with different IDs,
     * 2131887080 and 2131887081. Either one resolves to its own entry.
     */
    public static int prems_autostart_sccroll_txt;
    public static int prems_autostart_scroll_txt;
    public static int prems_autostart_txt_content;
    public static int prems_autostart_txt_title;
    public static int prems_close_tips;
    public static int prems_notify_float_switch;
    public static int prems_notify_float_title;
    public static int prems_notify_perm_btn_go_open;
    public static int prems_notify_perm_title;
    public static int prems_notify_perm_txt;
    /**
     * The last declared field. It gets 2131887090, the highest value in the class.
     */
    public static int prems_open_text;

    static {
        // Each statement stores a literal, and none of them reads another field, so their order
        // does not change the result. The order mirrors the declarations above. Each value has to
        // equal the ID the resource table holds for the same key. If a value matches no entry,
        // Android's Resources lookups throw Resources.NotFoundException. If it matches another
        // entry, the lookup returns that entry's text. The fields are not constant expressions, so
        // they cannot be used as switch case labels.
        R$string.kinj_App_PermissionManagement = 2131886504;
        R$string.kinj_App_PermissionManagement_AllowNotice = 2131886505;
        R$string.kinj_App_PermissionManagement_AutoRun = 2131886506;
        R$string.kinj_App_PermissionManagement_Go = 2131886507;
        R$string.kinj_App_tips_Latest = 2131886508;
        R$string.kinj_app_name = 2131886509;
        R$string.kinj_awaken_push_48_hour_3 = 2131886510;
        R$string.kinj_comm_txt_shortname = 2131886511;
        R$string.kinj_common_btn_go = 2131886512;
        R$string.kinj_common_btn_start = 2131886513;
        R$string.kinj_ios_push_night10 = 2131886514;
        R$string.kinj_ios_push_night11 = 2131886515;
        R$string.kinj_ios_push_night12 = 2131886516;
        R$string.kinj_ios_push_night13 = 2131886517;
        R$string.kinj_ios_push_night14 = 2131886518;
        R$string.kinj_ios_push_night15 = 2131886519;
        R$string.kinj_ios_push_night6 = 2131886520;
        R$string.kinj_ios_push_night7 = 2131886521;
        R$string.kinj_ios_push_night8 = 2131886522;
        R$string.kinj_ios_push_night9 = 2131886523;
        R$string.kinj_ios_push_nightpray2 = 2131886524;
        R$string.kinj_ios_push_nightpray3 = 2131886525;
        R$string.kinj_ios_push_nightpray4 = 2131886526;
        R$string.kinj_ios_push_nightpray5 = 2131886527;
        R$string.kinj_ios_push_nightpray6 = 2131886528;
        R$string.kinj_ios_push_nightpray7 = 2131886529;
        R$string.kinj_ios_push_verse1 = 2131886530;
        R$string.kinj_ios_push_verse2 = 2131886531;
        R$string.kinj_ios_txt_att = 2131886532;
        R$string.kinj_ios_txt_attagain = 2131886533;
        R$string.kinj_ios_txt_attagaindetail = 2131886534;
        R$string.kinj_ios_txt_atton = 2131886535;
        R$string.kinj_ios_txt_biblechallenge = 2131886536;
        R$string.kinj_ios_txt_morningprayer = 2131886537;
        R$string.kinj_ios_txt_nightprayer = 2131886538;
        R$string.kinj_ios_txt_picallow = 2131886539;
        R$string.kinj_ios_txt_talktogod = 2131886540;
        R$string.kinj_ios_txt_verse = 2131886541;
        // Breaks the main run with 2131886297. The value after 2131886541 in the run, 2131886542,
        // goes to kinj_me_txt_pray on the next line.
        R$string.kinj_me_btn_praynow = 2131886297;
        // Continues the main run at 2131886542, right after kinj_ios_txt_verse's 2131886541,
        // skipping the value on the line above.
        R$string.kinj_me_txt_pray = 2131886542;
        // Gets 2131886299, the second of the five values that fall below the main run.
        R$string.kinj_me_txt_talktogod = 2131886299;
        R$string.kinj_media_btn_amen = 2131886543;
        R$string.kinj_new_sys_float_title = 2131886544;
        R$string.kinj_new_txt_connect = 2131886545;
        // Gets 2131886301, the third value below the main run. kinj_notify_txt_amendone then
        // continues the run at 2131886546.
        R$string.kinj_notifi_txt_withgod = 2131886301;
        R$string.kinj_notify_txt_amendone = 2131886546;
        R$string.kinj_notify_txt_amenopened = 2131886547;
        R$string.kinj_permission_txt_allownotifiy = 2131886548;
        R$string.kinj_permission_txt_autostart = 2131886549;
        R$string.kinj_permission_txt_describe = 2131886550;
        R$string.kinj_permission_txt_permission = 2131886551;
        R$string.kinj_permission_txt_required = 2131886552;
        R$string.kinj_plan_txt_planno14_detail = 2131886553;
        R$string.kinj_pray_txt_calm = 2131886554;
        R$string.kinj_pray_txt_faith = 2131886555;
        R$string.kinj_pray_txt_happy = 2131886556;
        R$string.kinj_pray_txt_life = 2131886557;
        R$string.kinj_pray_txt_nervious = 2131886558;
        R$string.kinj_pray_txt_sad = 2131886559;
        R$string.kinj_pray_txt_tired = 2131886560;
        R$string.kinj_pray_txt_vigorous = 2131886561;
        R$string.kinj_push_btn_dearlord = 2131886562;
        R$string.kinj_push_btn_later = 2131886563;
        // 2131886320 here and 2131886321 on the next line are the last two values below the main
        // run. The main run continues at 2131886564 after them.
        R$string.kinj_push_btn_other = 2131886320;
        R$string.kinj_push_btn_quiz = 2131886321;
        // Continues the main run at 2131886564, right after kinj_push_btn_later's 2131886563.
        R$string.kinj_push_btn_start = 2131886564;
        R$string.kinj_push_daypray2 = 2131886565;
        R$string.kinj_push_daypray3 = 2131886566;
        R$string.kinj_push_daypray4 = 2131886567;
        R$string.kinj_push_daypray5 = 2131886568;
        R$string.kinj_push_daypray6 = 2131886569;
        R$string.kinj_push_daypray7 = 2131886570;
        R$string.kinj_push_daypray8 = 2131886571;
        R$string.kinj_push_plan1 = 2131886572;
        R$string.kinj_push_plan2 = 2131886573;
        R$string.kinj_push_plan3 = 2131886574;
        R$string.kinj_push_txt_amen_godisthereason = 2131886575;
        R$string.kinj_push_txt_amen_honest = 2131886576;
        R$string.kinj_push_txt_amen_needarest = 2131886577;
        R$string.kinj_push_txt_amen_stopworring = 2131886578;
        R$string.kinj_push_txt_amenjustpray = 2131886579;
        // The bibleword IDs start here at 2131886580 and rise by one per line, in text order of
        // the suffixes, through 2131886832.
        R$string.kinj_push_txt_bibleword_1 = 2131886580;
        R$string.kinj_push_txt_bibleword_10 = 2131886581;
        R$string.kinj_push_txt_bibleword_100 = 2131886582;
        R$string.kinj_push_txt_bibleword_101 = 2131886583;
        R$string.kinj_push_txt_bibleword_102 = 2131886584;
        R$string.kinj_push_txt_bibleword_103 = 2131886585;
        R$string.kinj_push_txt_bibleword_104 = 2131886586;
        R$string.kinj_push_txt_bibleword_105 = 2131886587;
        R$string.kinj_push_txt_bibleword_106 = 2131886588;
        R$string.kinj_push_txt_bibleword_107 = 2131886589;
        R$string.kinj_push_txt_bibleword_108 = 2131886590;
        R$string.kinj_push_txt_bibleword_109 = 2131886591;
        R$string.kinj_push_txt_bibleword_11 = 2131886592;
        R$string.kinj_push_txt_bibleword_110 = 2131886593;
        R$string.kinj_push_txt_bibleword_111 = 2131886594;
        R$string.kinj_push_txt_bibleword_112 = 2131886595;
        R$string.kinj_push_txt_bibleword_113 = 2131886596;
        R$string.kinj_push_txt_bibleword_114 = 2131886597;
        R$string.kinj_push_txt_bibleword_115 = 2131886598;
        R$string.kinj_push_txt_bibleword_116 = 2131886599;
        R$string.kinj_push_txt_bibleword_117 = 2131886600;
        R$string.kinj_push_txt_bibleword_118 = 2131886601;
        R$string.kinj_push_txt_bibleword_119 = 2131886602;
        R$string.kinj_push_txt_bibleword_12 = 2131886603;
        R$string.kinj_push_txt_bibleword_120 = 2131886604;
        R$string.kinj_push_txt_bibleword_121 = 2131886605;
        R$string.kinj_push_txt_bibleword_122 = 2131886606;
        R$string.kinj_push_txt_bibleword_123 = 2131886607;
        R$string.kinj_push_txt_bibleword_124 = 2131886608;
        R$string.kinj_push_txt_bibleword_125 = 2131886609;
        R$string.kinj_push_txt_bibleword_126 = 2131886610;
        R$string.kinj_push_txt_bibleword_127 = 2131886611;
        R$string.kinj_push_txt_bibleword_128 = 2131886612;
        R$string.kinj_push_txt_bibleword_129 = 2131886613;
        R$string.kinj_push_txt_bibleword_13 = 2131886614;
        R$string.kinj_push_txt_bibleword_130 = 2131886615;
        R$string.kinj_push_txt_bibleword_131 = 2131886616;
        R$string.kinj_push_txt_bibleword_132 = 2131886617;
        R$string.kinj_push_txt_bibleword_133 = 2131886618;
        R$string.kinj_push_txt_bibleword_134 = 2131886619;
        R$string.kinj_push_txt_bibleword_135 = 2131886620;
        R$string.kinj_push_txt_bibleword_136 = 2131886621;
        R$string.kinj_push_txt_bibleword_137 = 2131886622;
        R$string.kinj_push_txt_bibleword_138 = 2131886623;
        R$string.kinj_push_txt_bibleword_139 = 2131886624;
        R$string.kinj_push_txt_bibleword_14 = 2131886625;
        R$string.kinj_push_txt_bibleword_140 = 2131886626;
        R$string.kinj_push_txt_bibleword_141 = 2131886627;
        R$string.kinj_push_txt_bibleword_142 = 2131886628;
        R$string.kinj_push_txt_bibleword_143 = 2131886629;
        R$string.kinj_push_txt_bibleword_144 = 2131886630;
        R$string.kinj_push_txt_bibleword_145 = 2131886631;
        R$string.kinj_push_txt_bibleword_146 = 2131886632;
        R$string.kinj_push_txt_bibleword_147 = 2131886633;
        R$string.kinj_push_txt_bibleword_148 = 2131886634;
        R$string.kinj_push_txt_bibleword_149 = 2131886635;
        R$string.kinj_push_txt_bibleword_15 = 2131886636;
        R$string.kinj_push_txt_bibleword_150 = 2131886637;
        R$string.kinj_push_txt_bibleword_151 = 2131886638;
        R$string.kinj_push_txt_bibleword_152 = 2131886639;
        R$string.kinj_push_txt_bibleword_153 = 2131886640;
        R$string.kinj_push_txt_bibleword_154 = 2131886641;
        R$string.kinj_push_txt_bibleword_155 = 2131886642;
        R$string.kinj_push_txt_bibleword_156 = 2131886643;
        R$string.kinj_push_txt_bibleword_157 = 2131886644;
        R$string.kinj_push_txt_bibleword_158 = 2131886645;
        R$string.kinj_push_txt_bibleword_159 = 2131886646;
        R$string.kinj_push_txt_bibleword_16 = 2131886647;
        R$string.kinj_push_txt_bibleword_160 = 2131886648;
        R$string.kinj_push_txt_bibleword_161 = 2131886649;
        R$string.kinj_push_txt_bibleword_162 = 2131886650;
        R$string.kinj_push_txt_bibleword_163 = 2131886651;
        R$string.kinj_push_txt_bibleword_164 = 2131886652;
        R$string.kinj_push_txt_bibleword_165 = 2131886653;
        R$string.kinj_push_txt_bibleword_166 = 2131886654;
        R$string.kinj_push_txt_bibleword_167 = 2131886655;
        R$string.kinj_push_txt_bibleword_168 = 2131886656;
        R$string.kinj_push_txt_bibleword_169 = 2131886657;
        R$string.kinj_push_txt_bibleword_17 = 2131886658;
        R$string.kinj_push_txt_bibleword_170 = 2131886659;
        R$string.kinj_push_txt_bibleword_171 = 2131886660;
        R$string.kinj_push_txt_bibleword_172 = 2131886661;
        R$string.kinj_push_txt_bibleword_173 = 2131886662;
        R$string.kinj_push_txt_bibleword_174 = 2131886663;
        R$string.kinj_push_txt_bibleword_175 = 2131886664;
        R$string.kinj_push_txt_bibleword_176 = 2131886665;
        R$string.kinj_push_txt_bibleword_177 = 2131886666;
        R$string.kinj_push_txt_bibleword_178 = 2131886667;
        R$string.kinj_push_txt_bibleword_179 = 2131886668;
        R$string.kinj_push_txt_bibleword_18 = 2131886669;
        R$string.kinj_push_txt_bibleword_180 = 2131886670;
        R$string.kinj_push_txt_bibleword_181 = 2131886671;
        R$string.kinj_push_txt_bibleword_182 = 2131886672;
        R$string.kinj_push_txt_bibleword_183 = 2131886673;
        R$string.kinj_push_txt_bibleword_184 = 2131886674;
        R$string.kinj_push_txt_bibleword_185 = 2131886675;
        R$string.kinj_push_txt_bibleword_186 = 2131886676;
        R$string.kinj_push_txt_bibleword_187 = 2131886677;
        R$string.kinj_push_txt_bibleword_188 = 2131886678;
        R$string.kinj_push_txt_bibleword_189 = 2131886679;
        R$string.kinj_push_txt_bibleword_19 = 2131886680;
        R$string.kinj_push_txt_bibleword_190 = 2131886681;
        R$string.kinj_push_txt_bibleword_191 = 2131886682;
        R$string.kinj_push_txt_bibleword_192 = 2131886683;
        R$string.kinj_push_txt_bibleword_193 = 2131886684;
        R$string.kinj_push_txt_bibleword_194 = 2131886685;
        R$string.kinj_push_txt_bibleword_195 = 2131886686;
        R$string.kinj_push_txt_bibleword_196 = 2131886687;
        R$string.kinj_push_txt_bibleword_197 = 2131886688;
        R$string.kinj_push_txt_bibleword_198 = 2131886689;
        R$string.kinj_push_txt_bibleword_199 = 2131886690;
        // Worked example of text order: suffix 2 comes after 111 names beginning with 1, so its
        // value is 2131886580 plus 111.
        R$string.kinj_push_txt_bibleword_2 = 2131886691;
        R$string.kinj_push_txt_bibleword_20 = 2131886692;
        R$string.kinj_push_txt_bibleword_200 = 2131886693;
        R$string.kinj_push_txt_bibleword_201 = 2131886694;
        R$string.kinj_push_txt_bibleword_202 = 2131886695;
        R$string.kinj_push_txt_bibleword_203 = 2131886696;
        R$string.kinj_push_txt_bibleword_204 = 2131886697;
        R$string.kinj_push_txt_bibleword_205 = 2131886698;
        R$string.kinj_push_txt_bibleword_206 = 2131886699;
        R$string.kinj_push_txt_bibleword_207 = 2131886700;
        R$string.kinj_push_txt_bibleword_208 = 2131886701;
        R$string.kinj_push_txt_bibleword_209 = 2131886702;
        R$string.kinj_push_txt_bibleword_21 = 2131886703;
        R$string.kinj_push_txt_bibleword_210 = 2131886704;
        R$string.kinj_push_txt_bibleword_211 = 2131886705;
        R$string.kinj_push_txt_bibleword_212 = 2131886706;
        R$string.kinj_push_txt_bibleword_213 = 2131886707;
        R$string.kinj_push_txt_bibleword_214 = 2131886708;
        R$string.kinj_push_txt_bibleword_215 = 2131886709;
        R$string.kinj_push_txt_bibleword_216 = 2131886710;
        R$string.kinj_push_txt_bibleword_217 = 2131886711;
        R$string.kinj_push_txt_bibleword_218 = 2131886712;
        R$string.kinj_push_txt_bibleword_219 = 2131886713;
        R$string.kinj_push_txt_bibleword_22 = 2131886714;
        R$string.kinj_push_txt_bibleword_220 = 2131886715;
        R$string.kinj_push_txt_bibleword_221 = 2131886716;
        R$string.kinj_push_txt_bibleword_222 = 2131886717;
        R$string.kinj_push_txt_bibleword_223 = 2131886718;
        R$string.kinj_push_txt_bibleword_224 = 2131886719;
        R$string.kinj_push_txt_bibleword_225 = 2131886720;
        R$string.kinj_push_txt_bibleword_226 = 2131886721;
        R$string.kinj_push_txt_bibleword_227 = 2131886722;
        R$string.kinj_push_txt_bibleword_228 = 2131886723;
        R$string.kinj_push_txt_bibleword_229 = 2131886724;
        R$string.kinj_push_txt_bibleword_23 = 2131886725;
        R$string.kinj_push_txt_bibleword_230 = 2131886726;
        R$string.kinj_push_txt_bibleword_231 = 2131886727;
        R$string.kinj_push_txt_bibleword_232 = 2131886728;
        R$string.kinj_push_txt_bibleword_233 = 2131886729;
        R$string.kinj_push_txt_bibleword_234 = 2131886730;
        R$string.kinj_push_txt_bibleword_235 = 2131886731;
        R$string.kinj_push_txt_bibleword_236 = 2131886732;
        R$string.kinj_push_txt_bibleword_237 = 2131886733;
        R$string.kinj_push_txt_bibleword_238 = 2131886734;
        R$string.kinj_push_txt_bibleword_239 = 2131886735;
        R$string.kinj_push_txt_bibleword_24 = 2131886736;
        R$string.kinj_push_txt_bibleword_240 = 2131886737;
        R$string.kinj_push_txt_bibleword_241 = 2131886738;
        R$string.kinj_push_txt_bibleword_242 = 2131886739;
        R$string.kinj_push_txt_bibleword_243 = 2131886740;
        R$string.kinj_push_txt_bibleword_244 = 2131886741;
        R$string.kinj_push_txt_bibleword_245 = 2131886742;
        R$string.kinj_push_txt_bibleword_246 = 2131886743;
        R$string.kinj_push_txt_bibleword_247 = 2131886744;
        R$string.kinj_push_txt_bibleword_248 = 2131886745;
        R$string.kinj_push_txt_bibleword_249 = 2131886746;
        R$string.kinj_push_txt_bibleword_25 = 2131886747;
        R$string.kinj_push_txt_bibleword_250 = 2131886748;
        R$string.kinj_push_txt_bibleword_251 = 2131886749;
        R$string.kinj_push_txt_bibleword_252 = 2131886750;
        // Suffix 253 gets 2131886751. Suffix 26 on the next line gets 2131886752, because text
        // order puts 26 right after 253.
        R$string.kinj_push_txt_bibleword_253 = 2131886751;
        R$string.kinj_push_txt_bibleword_26 = 2131886752;
        R$string.kinj_push_txt_bibleword_27 = 2131886753;
        R$string.kinj_push_txt_bibleword_28 = 2131886754;
        R$string.kinj_push_txt_bibleword_29 = 2131886755;
        R$string.kinj_push_txt_bibleword_3 = 2131886756;
        R$string.kinj_push_txt_bibleword_30 = 2131886757;
        R$string.kinj_push_txt_bibleword_31 = 2131886758;
        R$string.kinj_push_txt_bibleword_32 = 2131886759;
        R$string.kinj_push_txt_bibleword_33 = 2131886760;
        R$string.kinj_push_txt_bibleword_34 = 2131886761;
        R$string.kinj_push_txt_bibleword_35 = 2131886762;
        R$string.kinj_push_txt_bibleword_36 = 2131886763;
        R$string.kinj_push_txt_bibleword_37 = 2131886764;
        R$string.kinj_push_txt_bibleword_38 = 2131886765;
        R$string.kinj_push_txt_bibleword_39 = 2131886766;
        R$string.kinj_push_txt_bibleword_4 = 2131886767;
        R$string.kinj_push_txt_bibleword_40 = 2131886768;
        R$string.kinj_push_txt_bibleword_41 = 2131886769;
        R$string.kinj_push_txt_bibleword_42 = 2131886770;
        R$string.kinj_push_txt_bibleword_43 = 2131886771;
        R$string.kinj_push_txt_bibleword_44 = 2131886772;
        R$string.kinj_push_txt_bibleword_45 = 2131886773;
        R$string.kinj_push_txt_bibleword_46 = 2131886774;
        R$string.kinj_push_txt_bibleword_47 = 2131886775;
        R$string.kinj_push_txt_bibleword_48 = 2131886776;
        R$string.kinj_push_txt_bibleword_49 = 2131886777;
        R$string.kinj_push_txt_bibleword_5 = 2131886778;
        R$string.kinj_push_txt_bibleword_50 = 2131886779;
        R$string.kinj_push_txt_bibleword_51 = 2131886780;
        R$string.kinj_push_txt_bibleword_52 = 2131886781;
        R$string.kinj_push_txt_bibleword_53 = 2131886782;
        R$string.kinj_push_txt_bibleword_54 = 2131886783;
        R$string.kinj_push_txt_bibleword_55 = 2131886784;
        R$string.kinj_push_txt_bibleword_56 = 2131886785;
        R$string.kinj_push_txt_bibleword_57 = 2131886786;
        R$string.kinj_push_txt_bibleword_58 = 2131886787;
        R$string.kinj_push_txt_bibleword_59 = 2131886788;
        R$string.kinj_push_txt_bibleword_6 = 2131886789;
        R$string.kinj_push_txt_bibleword_60 = 2131886790;
        R$string.kinj_push_txt_bibleword_61 = 2131886791;
        R$string.kinj_push_txt_bibleword_62 = 2131886792;
        R$string.kinj_push_txt_bibleword_63 = 2131886793;
        R$string.kinj_push_txt_bibleword_64 = 2131886794;
        R$string.kinj_push_txt_bibleword_65 = 2131886795;
        R$string.kinj_push_txt_bibleword_66 = 2131886796;
        R$string.kinj_push_txt_bibleword_67 = 2131886797;
        R$string.kinj_push_txt_bibleword_68 = 2131886798;
        R$string.kinj_push_txt_bibleword_69 = 2131886799;
        R$string.kinj_push_txt_bibleword_7 = 2131886800;
        R$string.kinj_push_txt_bibleword_70 = 2131886801;
        R$string.kinj_push_txt_bibleword_71 = 2131886802;
        R$string.kinj_push_txt_bibleword_72 = 2131886803;
        R$string.kinj_push_txt_bibleword_73 = 2131886804;
        R$string.kinj_push_txt_bibleword_74 = 2131886805;
        R$string.kinj_push_txt_bibleword_75 = 2131886806;
        R$string.kinj_push_txt_bibleword_76 = 2131886807;
        R$string.kinj_push_txt_bibleword_77 = 2131886808;
        R$string.kinj_push_txt_bibleword_78 = 2131886809;
        R$string.kinj_push_txt_bibleword_79 = 2131886810;
        R$string.kinj_push_txt_bibleword_8 = 2131886811;
        R$string.kinj_push_txt_bibleword_80 = 2131886812;
        R$string.kinj_push_txt_bibleword_81 = 2131886813;
        R$string.kinj_push_txt_bibleword_82 = 2131886814;
        R$string.kinj_push_txt_bibleword_83 = 2131886815;
        R$string.kinj_push_txt_bibleword_84 = 2131886816;
        R$string.kinj_push_txt_bibleword_85 = 2131886817;
        R$string.kinj_push_txt_bibleword_86 = 2131886818;
        R$string.kinj_push_txt_bibleword_87 = 2131886819;
        R$string.kinj_push_txt_bibleword_88 = 2131886820;
        R$string.kinj_push_txt_bibleword_89 = 2131886821;
        R$string.kinj_push_txt_bibleword_9 = 2131886822;
        R$string.kinj_push_txt_bibleword_90 = 2131886823;
        R$string.kinj_push_txt_bibleword_91 = 2131886824;
        R$string.kinj_push_txt_bibleword_92 = 2131886825;
        R$string.kinj_push_txt_bibleword_93 = 2131886826;
        R$string.kinj_push_txt_bibleword_94 = 2131886827;
        R$string.kinj_push_txt_bibleword_95 = 2131886828;
        R$string.kinj_push_txt_bibleword_96 = 2131886829;
        R$string.kinj_push_txt_bibleword_97 = 2131886830;
        R$string.kinj_push_txt_bibleword_98 = 2131886831;
        // The last bibleword assignment, 2131886832, closes a block of 253 consecutive values.
        R$string.kinj_push_txt_bibleword_99 = 2131886832;
        // The run moves straight on from the bibleword block to the dailyverse keys without a gap.
        R$string.kinj_push_txt_dailyverse = 2131886833;
        R$string.kinj_push_txt_dailyverse1 = 2131886834;
        R$string.kinj_push_txt_day1 = 2131886835;
        R$string.kinj_push_txt_day2 = 2131886836;
        R$string.kinj_push_txt_day3 = 2131886837;
        R$string.kinj_push_txt_day4 = 2131886838;
        R$string.kinj_push_txt_day5 = 2131886839;
        R$string.kinj_push_txt_morningpray = 2131886840;
        R$string.kinj_push_txt_morningprayfocused = 2131886841;
        R$string.kinj_push_txt_night1 = 2131886842;
        R$string.kinj_push_txt_night2 = 2131886843;
        R$string.kinj_push_txt_night3 = 2131886844;
        R$string.kinj_push_txt_night4 = 2131886845;
        R$string.kinj_push_txt_night5 = 2131886846;
        R$string.kinj_push_txt_nightpray = 2131886847;
        // The plaln_unstart IDs run from 2131886848 to 2131886900 in text order of their suffixes,
        // which is 53 consecutive values for 53 keys.
        R$string.kinj_push_txt_plaln_unstart_1 = 2131886848;
        R$string.kinj_push_txt_plaln_unstart_10 = 2131886849;
        R$string.kinj_push_txt_plaln_unstart_11 = 2131886850;
        R$string.kinj_push_txt_plaln_unstart_12 = 2131886851;
        R$string.kinj_push_txt_plaln_unstart_13 = 2131886852;
        R$string.kinj_push_txt_plaln_unstart_14 = 2131886853;
        R$string.kinj_push_txt_plaln_unstart_15 = 2131886854;
        R$string.kinj_push_txt_plaln_unstart_16 = 2131886855;
        R$string.kinj_push_txt_plaln_unstart_17 = 2131886856;
        R$string.kinj_push_txt_plaln_unstart_18 = 2131886857;
        R$string.kinj_push_txt_plaln_unstart_19 = 2131886858;
        // Suffix 2 gets 2131886859, because suffixes 1 and 10 to 19 take the eleven values before
        // it.
        R$string.kinj_push_txt_plaln_unstart_2 = 2131886859;
        R$string.kinj_push_txt_plaln_unstart_20 = 2131886860;
        R$string.kinj_push_txt_plaln_unstart_21 = 2131886861;
        R$string.kinj_push_txt_plaln_unstart_22 = 2131886862;
        R$string.kinj_push_txt_plaln_unstart_23 = 2131886863;
        R$string.kinj_push_txt_plaln_unstart_24 = 2131886864;
        R$string.kinj_push_txt_plaln_unstart_25 = 2131886865;
        R$string.kinj_push_txt_plaln_unstart_26 = 2131886866;
        R$string.kinj_push_txt_plaln_unstart_27 = 2131886867;
        R$string.kinj_push_txt_plaln_unstart_28 = 2131886868;
        R$string.kinj_push_txt_plaln_unstart_29 = 2131886869;
        R$string.kinj_push_txt_plaln_unstart_3 = 2131886870;
        R$string.kinj_push_txt_plaln_unstart_30 = 2131886871;
        R$string.kinj_push_txt_plaln_unstart_31 = 2131886872;
        R$string.kinj_push_txt_plaln_unstart_32 = 2131886873;
        R$string.kinj_push_txt_plaln_unstart_33 = 2131886874;
        R$string.kinj_push_txt_plaln_unstart_34 = 2131886875;
        R$string.kinj_push_txt_plaln_unstart_35 = 2131886876;
        R$string.kinj_push_txt_plaln_unstart_36 = 2131886877;
        R$string.kinj_push_txt_plaln_unstart_37 = 2131886878;
        R$string.kinj_push_txt_plaln_unstart_38 = 2131886879;
        R$string.kinj_push_txt_plaln_unstart_39 = 2131886880;
        R$string.kinj_push_txt_plaln_unstart_4 = 2131886881;
        R$string.kinj_push_txt_plaln_unstart_40 = 2131886882;
        R$string.kinj_push_txt_plaln_unstart_41 = 2131886883;
        R$string.kinj_push_txt_plaln_unstart_42 = 2131886884;
        R$string.kinj_push_txt_plaln_unstart_43 = 2131886885;
        R$string.kinj_push_txt_plaln_unstart_44 = 2131886886;
        R$string.kinj_push_txt_plaln_unstart_45 = 2131886887;
        R$string.kinj_push_txt_plaln_unstart_46 = 2131886888;
        R$string.kinj_push_txt_plaln_unstart_47 = 2131886889;
        R$string.kinj_push_txt_plaln_unstart_48 = 2131886890;
        R$string.kinj_push_txt_plaln_unstart_49 = 2131886891;
        R$string.kinj_push_txt_plaln_unstart_5 = 2131886892;
        R$string.kinj_push_txt_plaln_unstart_50 = 2131886893;
        R$string.kinj_push_txt_plaln_unstart_51 = 2131886894;
        R$string.kinj_push_txt_plaln_unstart_52 = 2131886895;
        R$string.kinj_push_txt_plaln_unstart_53 = 2131886896;
        R$string.kinj_push_txt_plaln_unstart_6 = 2131886897;
        R$string.kinj_push_txt_plaln_unstart_7 = 2131886898;
        R$string.kinj_push_txt_plaln_unstart_8 = 2131886899;
        // Suffix 9 sorts last and gets 2131886900, the top of the plaln_unstart block.
        R$string.kinj_push_txt_plaln_unstart_9 = 2131886900;
        R$string.kinj_push_txt_plan = 2131886901;
        R$string.kinj_push_txt_plan2 = 2131886902;
        R$string.kinj_push_txt_plan3 = 2131886903;
        R$string.kinj_push_txt_praytitle = 2131886904;
        R$string.kinj_push_txt_quiz = 2131886905;
        R$string.kinj_push_txt_shortmorningpray = 2131886906;
        R$string.kinj_push_txt_shortplan = 2131886907;
        R$string.kinj_push_txt_shortstudy = 2131886908;
        R$string.kinj_push_txt_study1 = 2131886909;
        R$string.kinj_push_txt_study2 = 2131886910;
        R$string.kinj_push_txt_study3 = 2131886911;
        R$string.kinj_push_txt_study4 = 2131886912;
        R$string.kinj_push_txt_titlestudy = 2131886913;
        R$string.kinj_pusht_txt_titleday = 2131886914;
        R$string.kinj_pusht_txt_titlenight = 2131886915;
        R$string.kinj_pusht_txt_titleplan = 2131886916;
        R$string.kinj_study_txt_question = 2131886917;
        R$string.kinj_sys_notification_txt_biblename = 2131886918;
        R$string.kinj_sys_notification_txt_notificationtitle = 2131886919;
        R$string.kinj_today_btn_amen = 2131886920;
        R$string.kinj_today_tab_day = 2131886921;
        R$string.kinj_today_tab_night = 2131886922;
        // Ends the main run at 2131886923. Counting from 2131886504, that run has 420 values, one
        // for each kinj_ field except the five assigned below it.
        R$string.kinj_today_txt_undoplan = 2131886923;
        // The prems_ IDs jump from 2131886923 to 2131887067 and then rise by one per line in
        // declared order.
        R$string.prems_autostart_btn_got = 2131887067;
        R$string.prems_autostart_btn_opened = 2131887068;
        R$string.prems_autostart_btn_unopened = 2131887069;
        R$string.prems_autostart_confrim_title = 2131887070;
        R$string.prems_autostart_hw_guide_content1 = 2131887071;
        R$string.prems_autostart_hw_guide_content2 = 2131887072;
        R$string.prems_autostart_hw_guide_content3 = 2131887073;
        R$string.prems_autostart_hw_guide_content4 = 2131887074;
        R$string.prems_autostart_hw_guidecontent1 = 2131887075;
        R$string.prems_autostart_hw_guidecontent2 = 2131887076;
        R$string.prems_autostart_hw_guidecontent3 = 2131887077;
        R$string.prems_autostart_hw_guidecontent4 = 2131887078;
        R$string.prems_autostart_perm_hw = 2131887079;
        R$string.prems_autostart_sccroll_txt = 2131887080;
        R$string.prems_autostart_scroll_txt = 2131887081;
        R$string.prems_autostart_txt_content = 2131887082;
        R$string.prems_autostart_txt_title = 2131887083;
        R$string.prems_close_tips = 2131887084;
        R$string.prems_notify_float_switch = 2131887085;
        R$string.prems_notify_float_title = 2131887086;
        R$string.prems_notify_perm_btn_go_open = 2131887087;
        R$string.prems_notify_perm_title = 2131887088;
        R$string.prems_notify_perm_txt = 2131887089;
        // The last assignment, 2131887090. Counting from 2131887067, this makes 24 values, one for
        // each prems_ field.
        R$string.prems_open_text = 2131887090;
    }
}
