package app.payhelper

import com.valneren.verse.R

/**
 * Content of one push kind: string ids to pick from ([banners]), short text, title and button ids, the background
 * picture, literal texts ([items], "text--author") and the icon drawn in the card.
 */
data class VerseInfo(
    val banners: List<Int>,
    val shortContentRes: Int,
    val titleRes: Int,
    val btnRes: Int,
    val pic: String,
    val items: List<String> = emptyList(),
    val icon: Int = R.mipmap.launcher_icon
)
