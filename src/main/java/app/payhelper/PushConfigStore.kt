/*
 * Keeps push bookkeeping and push content in one place: timestamps and last-chosen values stored
 * in KeyValueStore, fixed VerseInfo templates built from string resources, and random quiz picks
 * read from language-specific JSON assets. The six values at the top are read once when the object
 * initializes and then served from memory, and each assignment updates memory and the store
 * together. The push-time functions and lastMediaPushTime go to the store on every access instead.
 * Quiz picking runs from the language tag to an asset path, through loadQuizList, to one random
 * element, and it re-reads and re-parses the asset on every call.
 */
package app.payhelper

import analytics2.KeyValueStore
import com.valneren.verse.R
import com.valneren.verse.data.KinjQuiz
import com.valneren.verse.pigeon.PigeonNotification
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import json.GsonHolder
import kotlin.random.Random

/**
 * One shared instance holds all state. Kotlin initializes its properties top to bottom on first
 * access, so the stored Long values are read before any VerseInfo template is built.
 */
object PushConfigStore {

    /**
     * The initializer reads KeyValueStore only once, passing 0 as the fallback. After that the
     * getter returns the in-memory field, so a value written to this key elsewhere, without this
     * setter, is not seen by this property for the rest of the process.
     */
    var lastClickQuizPushTime: Long = KeyValueStore.getLong3("KEY_LAST_CLICK_QUIZ_PUSH_TIME", 0)
        set(value) {
            // The field is updated first, so readers of this property see the new value even if
            // the store call that follows throws.
            field = value
            // Writes under the same key the initializer reads, so the object picks the value up
            // the next time it is created.
            KeyValueStore.putLong2("KEY_LAST_CLICK_QUIZ_PUSH_TIME", value)
        }
    /**
     * Follows the same pattern as lastClickQuizPushTime under its own key. Setting this button
     * time leaves lastClickResidentAmenBtnTime unchanged, and the reverse also holds.
     */
    var lastClickResidentDayBtnTime: Long = KeyValueStore.getLong3("KEY_LAST_CLICK_RESIDENT_DAY_BTN_TIME", 0)
        set(value) {
            field = value
            KeyValueStore.putLong2("KEY_LAST_CLICK_RESIDENT_DAY_BTN_TIME", value)
        }
    /**
     * Has a separate key from the day button time, so the two button clicks are tracked
     * independently.
     */
    var lastClickResidentAmenBtnTime: Long = KeyValueStore.getLong3("KEY_LAST_CLICK_RESIDENT_AMEN_BTN_TIME", 0)
        set(value) {
            field = value
            KeyValueStore.putLong2("KEY_LAST_CLICK_RESIDENT_AMEN_BTN_TIME", value)
        }

    /**
     * The value is a Long even though it is used as a type. It stays 0 until something is
     * assigned, so a caller cannot tell "never set" apart from an assigned 0.
     */
    var lastQuizType: Long = KeyValueStore.getLong3("KEY_LAST_QUIZ_TYPE", 0)
        set(value) {
            field = value
            KeyValueStore.putLong2("KEY_LAST_QUIZ_TYPE", value)
        }
    /**
     * Uses the same cached-field pattern. The key string must not change, or the stored value is
     * no longer found and 0 comes back.
     */
    var lastPlanType: Long = KeyValueStore.getLong3("KEY_LAST_PLAN_TYPE", 0)
        set(value) {
            field = value
            KeyValueStore.putLong2("KEY_LAST_PLAN_TYPE", value)
        }
    /**
     * Starts at 0 when nothing is stored, so a reader that uses it as an index gets the first
     * position on a fresh store.
     */
    var lastPortraitIndex: Long = KeyValueStore.getLong3("KEY_LAST_PORTRAIT_INDEX", 0)
        set(value) {
            field = value
            KeyValueStore.putLong2("KEY_LAST_PORTRAIT_INDEX", value)
        }

    // Without a push type the shared "last push" key is used
    fun getLastPushTime(type: PigeonNotification.PushType? = null): Long {
        // A given type builds its key from its name, so DAILY becomes KEY_LAST_PUSH_TIME_DAILY and
        // renaming a type loses its stored time. The null case and a type named LAST would map to
        // the same key.
        val key = if (type == null) "KEY_LAST_PUSH_TIME_LAST" else "KEY_LAST_PUSH_TIME_${type.name}"
        // Returns 0 when nothing has been stored for the key. It reads the store on every call and
        // does not cache.
        return KeyValueStore.getLong3(key, 0)
    }

    /**
     * Writes exactly one key. Recording a DAILY time does not update the shared LAST key, so a
     * caller that wants both must call once with the type and once with null.
     */
    fun setLastPushTime(value: Long, type: PigeonNotification.PushType? = null) {
        // The key rule must stay identical to the one in getLastPushTime, or writes and reads
        // would use different keys.
        val key = if (type == null) "KEY_LAST_PUSH_TIME_LAST" else "KEY_LAST_PUSH_TIME_${type.name}"
        KeyValueStore.putLong2(key, value)
    }

    /**
     * There is no separate keep-live key. This value is the DAILY push time, so it changes
     * whenever setLastPushTime is called with DAILY.
     */
    fun getLastKeepLiveTime(): Long = getLastPushTime(PigeonNotification.PushType.DAILY)

    /**
     * Has no backing field, so every get and set goes straight to the store. Its key differs from
     * KEY_LAST_PUSH_TIME_LAST, so the media push time and the shared push time never overwrite
     * each other.
     */
    var lastMediaPushTime: Long
        get() = KeyValueStore.getLong3("KEY_LAST_MEDIA_PUSH_TIME_LAST", 0)
        set(value) = KeyValueStore.putLong2("KEY_LAST_MEDIA_PUSH_TIME_LAST", value)

    /**
     * These values are built the first time PushConfigStore is touched. Reading any property here,
     * even lastClickQuizPushTime, therefore reads the string arrays through Utils.getApp(), so that call
     * has to work by then. toList() copies each array once, so items keep the resource text from
     * that moment and do not follow a later configuration change.
     */
    val dayAmenConfig = VerseInfo(
        banners = emptyList(),
        shortContentRes = R.string.kinj_new_txt_connect,
        titleRes = R.string.kinj_pusht_txt_titleday,
        btnRes = R.string.kinj_today_btn_amen,
        pic = "flutter_assets/images/kinj_home_background1.jpg",
        items = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_dayamen).toList()
    )

    /**
     * Keeps the button text of dayAmenConfig but differs in short text, title, picture and the
     * string array used for items.
     */
    val nightAmenConfig = VerseInfo(
        banners = emptyList(),
        shortContentRes = R.string.kinj_me_txt_talktogod,
        titleRes = R.string.kinj_pusht_txt_titlenight,
        btnRes = R.string.kinj_today_btn_amen,
        pic = "flutter_assets/images/kinj_home_background2.jpg",
        items = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_nightamen).toList()
    )

    /**
     * Matches dayAmenConfig in everything except titleRes. It calls getStringArray on the same
     * array again, so it holds its own list whose content equals dayAmenConfig.items at build
     * time.
     */
    val morningPrayerConfig = VerseInfo(
        banners = emptyList(),
        shortContentRes = R.string.kinj_new_txt_connect,
        titleRes = R.string.kinj_ios_txt_morningprayer,
        btnRes = R.string.kinj_today_btn_amen,
        pic = "flutter_assets/images/kinj_home_background1.jpg",
        items = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_dayamen).toList()
    )

    /**
     * Mirrors nightAmenConfig except for the title, with its own copy of the night array.
     */
    val nightPrayerConfig = VerseInfo(
        banners = emptyList(),
        shortContentRes = R.string.kinj_me_txt_talktogod,
        titleRes = R.string.kinj_ios_txt_nightprayer,
        btnRes = R.string.kinj_today_btn_amen,
        pic = "flutter_assets/images/kinj_home_background2.jpg",
        items = Utils.getApp().resources.getStringArray(R.array.kinj_push_txt_nightamen).toList()
    )

    /**
     * Holds four banner ids and passes no items argument, so items takes the VerseInfo default.
     * Banners are resource ids, not text, so any text from them is resolved when it is used,
     * unlike the items lists above, which are fixed at build time.
     */
    val studyConfig = VerseInfo(
        banners = listOf(
            R.string.kinj_push_txt_study1,
            R.string.kinj_push_txt_study2,
            R.string.kinj_push_txt_study3,
            R.string.kinj_push_txt_study4,
        ),
        shortContentRes = R.string.kinj_push_txt_shortstudy,
        titleRes = R.string.kinj_push_txt_titlestudy,
        btnRes = R.string.kinj_push_btn_start,
        pic = "flutter_assets/images/kinj_study_plan.jpg"
    )

    /**
     * Holds six banner ids. unstartedPlanConfig repeats these same six ids in the same order at
     * its front.
     */
    val planConfig = VerseInfo(
        banners = listOf(
            R.string.kinj_push_txt_plan,
            R.string.kinj_push_txt_plan2,
            R.string.kinj_push_txt_plan3,
            R.string.kinj_push_plan1,
            R.string.kinj_push_plan2,
            R.string.kinj_push_plan3
        ),
        shortContentRes = R.string.kinj_push_txt_shortplan,
        titleRes = R.string.kinj_pusht_txt_titleplan,
        btnRes = R.string.kinj_common_btn_start,
        pic = "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Holds 56 banner ids: the six from planConfig first, then the 50 numbered unstart ids in
     * order. Position 6 holds kinj_push_txt_plaln_unstart_1 and position 55 holds
     * kinj_push_txt_plaln_unstart_50. Short text, title, button and picture are the same as in
     * planConfig.
     */
    val unstartedPlanConfig = VerseInfo(
        banners = listOf(
            R.string.kinj_push_txt_plan,
            R.string.kinj_push_txt_plan2,
            R.string.kinj_push_txt_plan3,
            R.string.kinj_push_plan1,
            R.string.kinj_push_plan2,
            R.string.kinj_push_plan3,
            R.string.kinj_push_txt_plaln_unstart_1,
            R.string.kinj_push_txt_plaln_unstart_2,
            R.string.kinj_push_txt_plaln_unstart_3,
            R.string.kinj_push_txt_plaln_unstart_4,
            R.string.kinj_push_txt_plaln_unstart_5,
            R.string.kinj_push_txt_plaln_unstart_6,
            R.string.kinj_push_txt_plaln_unstart_7,
            R.string.kinj_push_txt_plaln_unstart_8,
            R.string.kinj_push_txt_plaln_unstart_9,
            R.string.kinj_push_txt_plaln_unstart_10,
            R.string.kinj_push_txt_plaln_unstart_11,
            R.string.kinj_push_txt_plaln_unstart_12,
            R.string.kinj_push_txt_plaln_unstart_13,
            R.string.kinj_push_txt_plaln_unstart_14,
            R.string.kinj_push_txt_plaln_unstart_15,
            R.string.kinj_push_txt_plaln_unstart_16,
            R.string.kinj_push_txt_plaln_unstart_17,
            R.string.kinj_push_txt_plaln_unstart_18,
            R.string.kinj_push_txt_plaln_unstart_19,
            R.string.kinj_push_txt_plaln_unstart_20,
            R.string.kinj_push_txt_plaln_unstart_21,
            R.string.kinj_push_txt_plaln_unstart_22,
            R.string.kinj_push_txt_plaln_unstart_23,
            R.string.kinj_push_txt_plaln_unstart_24,
            R.string.kinj_push_txt_plaln_unstart_25,
            R.string.kinj_push_txt_plaln_unstart_26,
            R.string.kinj_push_txt_plaln_unstart_27,
            R.string.kinj_push_txt_plaln_unstart_28,
            R.string.kinj_push_txt_plaln_unstart_29,
            R.string.kinj_push_txt_plaln_unstart_30,
            R.string.kinj_push_txt_plaln_unstart_31,
            R.string.kinj_push_txt_plaln_unstart_32,
            R.string.kinj_push_txt_plaln_unstart_33,
            R.string.kinj_push_txt_plaln_unstart_34,
            R.string.kinj_push_txt_plaln_unstart_35,
            R.string.kinj_push_txt_plaln_unstart_36,
            R.string.kinj_push_txt_plaln_unstart_37,
            R.string.kinj_push_txt_plaln_unstart_38,
            R.string.kinj_push_txt_plaln_unstart_39,
            R.string.kinj_push_txt_plaln_unstart_40,
            R.string.kinj_push_txt_plaln_unstart_41,
            R.string.kinj_push_txt_plaln_unstart_42,
            R.string.kinj_push_txt_plaln_unstart_43,
            R.string.kinj_push_txt_plaln_unstart_44,
            R.string.kinj_push_txt_plaln_unstart_45,
            R.string.kinj_push_txt_plaln_unstart_46,
            R.string.kinj_push_txt_plaln_unstart_47,
            R.string.kinj_push_txt_plaln_unstart_48,
            R.string.kinj_push_txt_plaln_unstart_49,
            R.string.kinj_push_txt_plaln_unstart_50,
        ),
        shortContentRes = R.string.kinj_push_txt_shortplan,
        titleRes = R.string.kinj_pusht_txt_titleplan,
        btnRes = R.string.kinj_common_btn_start,
        pic = "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Holds 253 banner ids in numeric order, so position i holds kinj_push_txt_bibleword_(i+1):
     * position 0 is bibleword_1 and position 252 is bibleword_253. The list is written out
     * literally, so a new string resource is not included until it is appended here.
     */
    val bibleWordConfig = VerseInfo(
        banners = listOf(
            R.string.kinj_push_txt_bibleword_1,
            R.string.kinj_push_txt_bibleword_2,
            R.string.kinj_push_txt_bibleword_3,
            R.string.kinj_push_txt_bibleword_4,
            R.string.kinj_push_txt_bibleword_5,
            R.string.kinj_push_txt_bibleword_6,
            R.string.kinj_push_txt_bibleword_7,
            R.string.kinj_push_txt_bibleword_8,
            R.string.kinj_push_txt_bibleword_9,
            R.string.kinj_push_txt_bibleword_10,
            R.string.kinj_push_txt_bibleword_11,
            R.string.kinj_push_txt_bibleword_12,
            R.string.kinj_push_txt_bibleword_13,
            R.string.kinj_push_txt_bibleword_14,
            R.string.kinj_push_txt_bibleword_15,
            R.string.kinj_push_txt_bibleword_16,
            R.string.kinj_push_txt_bibleword_17,
            R.string.kinj_push_txt_bibleword_18,
            R.string.kinj_push_txt_bibleword_19,
            R.string.kinj_push_txt_bibleword_20,
            R.string.kinj_push_txt_bibleword_21,
            R.string.kinj_push_txt_bibleword_22,
            R.string.kinj_push_txt_bibleword_23,
            R.string.kinj_push_txt_bibleword_24,
            R.string.kinj_push_txt_bibleword_25,
            R.string.kinj_push_txt_bibleword_26,
            R.string.kinj_push_txt_bibleword_27,
            R.string.kinj_push_txt_bibleword_28,
            R.string.kinj_push_txt_bibleword_29,
            R.string.kinj_push_txt_bibleword_30,
            R.string.kinj_push_txt_bibleword_31,
            R.string.kinj_push_txt_bibleword_32,
            R.string.kinj_push_txt_bibleword_33,
            R.string.kinj_push_txt_bibleword_34,
            R.string.kinj_push_txt_bibleword_35,
            R.string.kinj_push_txt_bibleword_36,
            R.string.kinj_push_txt_bibleword_37,
            R.string.kinj_push_txt_bibleword_38,
            R.string.kinj_push_txt_bibleword_39,
            R.string.kinj_push_txt_bibleword_40,
            R.string.kinj_push_txt_bibleword_41,
            R.string.kinj_push_txt_bibleword_42,
            R.string.kinj_push_txt_bibleword_43,
            R.string.kinj_push_txt_bibleword_44,
            R.string.kinj_push_txt_bibleword_45,
            R.string.kinj_push_txt_bibleword_46,
            R.string.kinj_push_txt_bibleword_47,
            R.string.kinj_push_txt_bibleword_48,
            R.string.kinj_push_txt_bibleword_49,
            R.string.kinj_push_txt_bibleword_50,
            R.string.kinj_push_txt_bibleword_51,
            R.string.kinj_push_txt_bibleword_52,
            R.string.kinj_push_txt_bibleword_53,
            R.string.kinj_push_txt_bibleword_54,
            R.string.kinj_push_txt_bibleword_55,
            R.string.kinj_push_txt_bibleword_56,
            R.string.kinj_push_txt_bibleword_57,
            R.string.kinj_push_txt_bibleword_58,
            R.string.kinj_push_txt_bibleword_59,
            R.string.kinj_push_txt_bibleword_60,
            R.string.kinj_push_txt_bibleword_61,
            R.string.kinj_push_txt_bibleword_62,
            R.string.kinj_push_txt_bibleword_63,
            R.string.kinj_push_txt_bibleword_64,
            R.string.kinj_push_txt_bibleword_65,
            R.string.kinj_push_txt_bibleword_66,
            R.string.kinj_push_txt_bibleword_67,
            R.string.kinj_push_txt_bibleword_68,
            R.string.kinj_push_txt_bibleword_69,
            R.string.kinj_push_txt_bibleword_70,
            R.string.kinj_push_txt_bibleword_71,
            R.string.kinj_push_txt_bibleword_72,
            R.string.kinj_push_txt_bibleword_73,
            R.string.kinj_push_txt_bibleword_74,
            R.string.kinj_push_txt_bibleword_75,
            R.string.kinj_push_txt_bibleword_76,
            R.string.kinj_push_txt_bibleword_77,
            R.string.kinj_push_txt_bibleword_78,
            R.string.kinj_push_txt_bibleword_79,
            R.string.kinj_push_txt_bibleword_80,
            R.string.kinj_push_txt_bibleword_81,
            R.string.kinj_push_txt_bibleword_82,
            R.string.kinj_push_txt_bibleword_83,
            R.string.kinj_push_txt_bibleword_84,
            R.string.kinj_push_txt_bibleword_85,
            R.string.kinj_push_txt_bibleword_86,
            R.string.kinj_push_txt_bibleword_87,
            R.string.kinj_push_txt_bibleword_88,
            R.string.kinj_push_txt_bibleword_89,
            R.string.kinj_push_txt_bibleword_90,
            R.string.kinj_push_txt_bibleword_91,
            R.string.kinj_push_txt_bibleword_92,
            R.string.kinj_push_txt_bibleword_93,
            R.string.kinj_push_txt_bibleword_94,
            R.string.kinj_push_txt_bibleword_95,
            R.string.kinj_push_txt_bibleword_96,
            R.string.kinj_push_txt_bibleword_97,
            R.string.kinj_push_txt_bibleword_98,
            R.string.kinj_push_txt_bibleword_99,
            R.string.kinj_push_txt_bibleword_100,
            R.string.kinj_push_txt_bibleword_101,
            R.string.kinj_push_txt_bibleword_102,
            R.string.kinj_push_txt_bibleword_103,
            R.string.kinj_push_txt_bibleword_104,
            R.string.kinj_push_txt_bibleword_105,
            R.string.kinj_push_txt_bibleword_106,
            R.string.kinj_push_txt_bibleword_107,
            R.string.kinj_push_txt_bibleword_108,
            R.string.kinj_push_txt_bibleword_109,
            R.string.kinj_push_txt_bibleword_110,
            R.string.kinj_push_txt_bibleword_111,
            R.string.kinj_push_txt_bibleword_112,
            R.string.kinj_push_txt_bibleword_113,
            R.string.kinj_push_txt_bibleword_114,
            R.string.kinj_push_txt_bibleword_115,
            R.string.kinj_push_txt_bibleword_116,
            R.string.kinj_push_txt_bibleword_117,
            R.string.kinj_push_txt_bibleword_118,
            R.string.kinj_push_txt_bibleword_119,
            R.string.kinj_push_txt_bibleword_120,
            R.string.kinj_push_txt_bibleword_121,
            R.string.kinj_push_txt_bibleword_122,
            R.string.kinj_push_txt_bibleword_123,
            R.string.kinj_push_txt_bibleword_124,
            R.string.kinj_push_txt_bibleword_125,
            R.string.kinj_push_txt_bibleword_126,
            R.string.kinj_push_txt_bibleword_127,
            R.string.kinj_push_txt_bibleword_128,
            R.string.kinj_push_txt_bibleword_129,
            R.string.kinj_push_txt_bibleword_130,
            R.string.kinj_push_txt_bibleword_131,
            R.string.kinj_push_txt_bibleword_132,
            R.string.kinj_push_txt_bibleword_133,
            R.string.kinj_push_txt_bibleword_134,
            R.string.kinj_push_txt_bibleword_135,
            R.string.kinj_push_txt_bibleword_136,
            R.string.kinj_push_txt_bibleword_137,
            R.string.kinj_push_txt_bibleword_138,
            R.string.kinj_push_txt_bibleword_139,
            R.string.kinj_push_txt_bibleword_140,
            R.string.kinj_push_txt_bibleword_141,
            R.string.kinj_push_txt_bibleword_142,
            R.string.kinj_push_txt_bibleword_143,
            R.string.kinj_push_txt_bibleword_144,
            R.string.kinj_push_txt_bibleword_145,
            R.string.kinj_push_txt_bibleword_146,
            R.string.kinj_push_txt_bibleword_147,
            R.string.kinj_push_txt_bibleword_148,
            R.string.kinj_push_txt_bibleword_149,
            R.string.kinj_push_txt_bibleword_150,
            R.string.kinj_push_txt_bibleword_151,
            R.string.kinj_push_txt_bibleword_152,
            R.string.kinj_push_txt_bibleword_153,
            R.string.kinj_push_txt_bibleword_154,
            R.string.kinj_push_txt_bibleword_155,
            R.string.kinj_push_txt_bibleword_156,
            R.string.kinj_push_txt_bibleword_157,
            R.string.kinj_push_txt_bibleword_158,
            R.string.kinj_push_txt_bibleword_159,
            R.string.kinj_push_txt_bibleword_160,
            R.string.kinj_push_txt_bibleword_161,
            R.string.kinj_push_txt_bibleword_162,
            R.string.kinj_push_txt_bibleword_163,
            R.string.kinj_push_txt_bibleword_164,
            R.string.kinj_push_txt_bibleword_165,
            R.string.kinj_push_txt_bibleword_166,
            R.string.kinj_push_txt_bibleword_167,
            R.string.kinj_push_txt_bibleword_168,
            R.string.kinj_push_txt_bibleword_169,
            R.string.kinj_push_txt_bibleword_170,
            R.string.kinj_push_txt_bibleword_171,
            R.string.kinj_push_txt_bibleword_172,
            R.string.kinj_push_txt_bibleword_173,
            R.string.kinj_push_txt_bibleword_174,
            R.string.kinj_push_txt_bibleword_175,
            R.string.kinj_push_txt_bibleword_176,
            R.string.kinj_push_txt_bibleword_177,
            R.string.kinj_push_txt_bibleword_178,
            R.string.kinj_push_txt_bibleword_179,
            R.string.kinj_push_txt_bibleword_180,
            R.string.kinj_push_txt_bibleword_181,
            R.string.kinj_push_txt_bibleword_182,
            R.string.kinj_push_txt_bibleword_183,
            R.string.kinj_push_txt_bibleword_184,
            R.string.kinj_push_txt_bibleword_185,
            R.string.kinj_push_txt_bibleword_186,
            R.string.kinj_push_txt_bibleword_187,
            R.string.kinj_push_txt_bibleword_188,
            R.string.kinj_push_txt_bibleword_189,
            R.string.kinj_push_txt_bibleword_190,
            R.string.kinj_push_txt_bibleword_191,
            R.string.kinj_push_txt_bibleword_192,
            R.string.kinj_push_txt_bibleword_193,
            R.string.kinj_push_txt_bibleword_194,
            R.string.kinj_push_txt_bibleword_195,
            R.string.kinj_push_txt_bibleword_196,
            R.string.kinj_push_txt_bibleword_197,
            R.string.kinj_push_txt_bibleword_198,
            R.string.kinj_push_txt_bibleword_199,
            R.string.kinj_push_txt_bibleword_200,
            R.string.kinj_push_txt_bibleword_201,
            R.string.kinj_push_txt_bibleword_202,
            R.string.kinj_push_txt_bibleword_203,
            R.string.kinj_push_txt_bibleword_204,
            R.string.kinj_push_txt_bibleword_205,
            R.string.kinj_push_txt_bibleword_206,
            R.string.kinj_push_txt_bibleword_207,
            R.string.kinj_push_txt_bibleword_208,
            R.string.kinj_push_txt_bibleword_209,
            R.string.kinj_push_txt_bibleword_210,
            R.string.kinj_push_txt_bibleword_211,
            R.string.kinj_push_txt_bibleword_212,
            R.string.kinj_push_txt_bibleword_213,
            R.string.kinj_push_txt_bibleword_214,
            R.string.kinj_push_txt_bibleword_215,
            R.string.kinj_push_txt_bibleword_216,
            R.string.kinj_push_txt_bibleword_217,
            R.string.kinj_push_txt_bibleword_218,
            R.string.kinj_push_txt_bibleword_219,
            R.string.kinj_push_txt_bibleword_220,
            R.string.kinj_push_txt_bibleword_221,
            R.string.kinj_push_txt_bibleword_222,
            R.string.kinj_push_txt_bibleword_223,
            R.string.kinj_push_txt_bibleword_224,
            R.string.kinj_push_txt_bibleword_225,
            R.string.kinj_push_txt_bibleword_226,
            R.string.kinj_push_txt_bibleword_227,
            R.string.kinj_push_txt_bibleword_228,
            R.string.kinj_push_txt_bibleword_229,
            R.string.kinj_push_txt_bibleword_230,
            R.string.kinj_push_txt_bibleword_231,
            R.string.kinj_push_txt_bibleword_232,
            R.string.kinj_push_txt_bibleword_233,
            R.string.kinj_push_txt_bibleword_234,
            R.string.kinj_push_txt_bibleword_235,
            R.string.kinj_push_txt_bibleword_236,
            R.string.kinj_push_txt_bibleword_237,
            R.string.kinj_push_txt_bibleword_238,
            R.string.kinj_push_txt_bibleword_239,
            R.string.kinj_push_txt_bibleword_240,
            R.string.kinj_push_txt_bibleword_241,
            R.string.kinj_push_txt_bibleword_242,
            R.string.kinj_push_txt_bibleword_243,
            R.string.kinj_push_txt_bibleword_244,
            R.string.kinj_push_txt_bibleword_245,
            R.string.kinj_push_txt_bibleword_246,
            R.string.kinj_push_txt_bibleword_247,
            R.string.kinj_push_txt_bibleword_248,
            R.string.kinj_push_txt_bibleword_249,
            R.string.kinj_push_txt_bibleword_250,
            R.string.kinj_push_txt_bibleword_251,
            R.string.kinj_push_txt_bibleword_252,
            R.string.kinj_push_txt_bibleword_253,
        ),
        shortContentRes = R.string.kinj_push_txt_dailyverse,
        titleRes = R.string.kinj_push_txt_dailyverse1,
        btnRes = R.string.kinj_me_txt_pray,
        pic = "flutter_assets/images/kinj_home_background1.jpg"
    )

    /**
     * Has no banners and no items. Apart from its title, it uses the same short text, button and
     * picture as planConfig.
     */
    val quizConfig = VerseInfo(
        banners = emptyList(),
        shortContentRes = R.string.kinj_push_txt_shortplan,
        titleRes = R.string.kinj_push_txt_quiz,
        btnRes = R.string.kinj_common_btn_start,
        pic = "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Holds eight banner ids. It shares short text, title and picture with faithPrayerConfig and
     * differs only in its banners and button.
     */
    val happyPrayerConfig = VerseInfo(
        banners = listOf(
            R.string.kinj_push_txt_morningpray,
            R.string.kinj_push_daypray2,
            R.string.kinj_push_daypray3,
            R.string.kinj_push_daypray4,
            R.string.kinj_push_daypray5,
            R.string.kinj_push_daypray6,
            R.string.kinj_push_daypray7,
            R.string.kinj_push_daypray8
        ),
        shortContentRes = R.string.kinj_push_txt_shortmorningpray,
        titleRes = R.string.kinj_push_txt_praytitle,
        btnRes = R.string.kinj_pray_txt_happy,
        pic = "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Holds seven banner ids, one fewer than happyPrayerConfig, with its own button text.
     */
    val faithPrayerConfig = VerseInfo(
        banners = listOf(
            R.string.kinj_push_txt_nightpray,
            R.string.kinj_ios_push_nightpray2,
            R.string.kinj_ios_push_nightpray3,
            R.string.kinj_ios_push_nightpray4,
            R.string.kinj_ios_push_nightpray5,
            R.string.kinj_ios_push_nightpray6,
            R.string.kinj_ios_push_nightpray7
        ),
        shortContentRes = R.string.kinj_push_txt_shortmorningpray,
        titleRes = R.string.kinj_push_txt_praytitle,
        btnRes = R.string.kinj_pray_txt_faith,
        pic = "flutter_assets/images/kinj_home_background4.jpg"
    )

    /**
     * Subclassing TypeToken keeps the full List<KinjQuiz> type, element type included, which a
     * plain List class object would lose to erasure. loadQuizList reads that type through .type.
     */
    class QuizListType : TypeToken<List<KinjQuiz>>()

    /**
     * Returns null if any Exception is thrown while reading or parsing, and also when the parsed
     * result is null. Otherwise every element is a copy whose aCorrect comes from nextDouble in
     * [0, 1), compared with > 0.5. For example, 0.73 gives true, while 0.5 and 0.12 give false.
     * Loading the same file twice can therefore give different aCorrect values.
     */
    fun loadQuizList(path: String): List<KinjQuiz>? = try {
        // Reads the whole asset into one string on every call; nothing is cached between calls.
        val json = ResourceUtils.readAssets2String(path)
        // A new QuizListType is made on each call, and its type is passed to fromJson as the
        // target type. Gson sets no constructor defaults, so each quiz draws its answer side here.
        (GsonHolder.get().fromJson<List<KinjQuiz>>(json, QuizListType().type) as? List<KinjQuiz>)
            ?.map { it.copy(aCorrect = Random.nextDouble() > 0.5) }
    } catch (e: Exception) {
        // The failure is only printed. Callers get just the null, which both pick functions treat
        // as an empty list.
        e.printStackTrace()
        null
    }

    /**
     * Picks the asset by the start of the app language's BCP 47 tag. For example, pt-BR uses the
     * pt file, es-419 uses es, ko-KR uses ko, and anything else, such as en-US or fr-FR, uses the
     * English file. Returns null when that asset fails to load or holds no quizzes.
     */
    fun pickOriginQuiz(): KinjQuiz? {
        // The language is read from the app context, not taken as a parameter, so the result
        // follows whatever language that context reports at call time.
        val locale = LanguageUtils.getAppContextLanguage()
        // Only ever holds the quizzes of one file. A null from loadQuizList leaves it empty.
        val quizList = mutableListOf<KinjQuiz>()
        when {
            // This is a prefix test, so any tag that begins with these letters matches. The three
            // prefixes never overlap, so the order of the branches does not change which file is
            // chosen.
            locale.toLanguageTag().startsWith("pt") -> {
                loadQuizList("flutter_assets/assets/kinj_quiz_pt_origin.json")?.let {
                    quizList.addAll(it)
                }
            }
            locale.toLanguageTag().startsWith("es") -> {
                loadQuizList("flutter_assets/assets/kinj_quiz_es_origin.json")?.let {
                    quizList.addAll(it)
                }
            }
            locale.toLanguageTag().startsWith("ko") -> {
                loadQuizList("flutter_assets/assets/kinj_quiz_ko_origin.json")?.let {
                    quizList.addAll(it)
                }
            }
            else -> {
                // Also covers tags the three prefixes miss, so every language falls back to this
                // English origin file.
                loadQuizList("flutter_assets/assets/kinj_quiz_en_origin.json")?.let {
                    quizList.addAll(it)
                }
            }
        }
        // Uses Kotlin's default Random and returns null on an empty list instead of throwing.
        // Every quiz in the file gets its aCorrect drawn even though only one is returned.
        return quizList.randomOrNull()
    }

    /**
     * Uses the same language routing and null rules as pickOriginQuiz, but reads the attract
     * assets, and each call reloads the whole file.
     */
    fun pickAttractQuiz(): KinjQuiz? {
        val locale = LanguageUtils.getAppContextLanguage()
        val quizList = mutableListOf<KinjQuiz>()
        when {
            locale.toLanguageTag().startsWith("pt") -> {
                loadQuizList("flutter_assets/assets/kinj_quiz_pt_attract.json")?.let {
                    quizList.addAll(it)
                }
            }
            locale.toLanguageTag().startsWith("es") -> {
                loadQuizList("flutter_assets/assets/kinj_quiz_es_attract.json")?.let {
                    quizList.addAll(it)
                }
            }
            locale.toLanguageTag().startsWith("ko") -> {
                loadQuizList("flutter_assets/assets/kinj_quiz_ko_attract.json")?.let {
                    quizList.addAll(it)
                }
            }
            else -> {
                // The fallback path has no language part, unlike kinj_quiz_en_origin.json in
                // pickOriginQuiz, so the two fallback paths must each match their own asset name.
                loadQuizList("flutter_assets/assets/kinj_quiz_attract.json")?.let {
                    quizList.addAll(it)
                }
            }
        }
        // Returns null when the attract file failed to load or was empty; otherwise it returns one
        // element chosen uniformly at random.
        return quizList.randomOrNull()
    }
}
