package analytics2

import com.valneren.verse.R

/** The moods the Dart side names (by these constant names), with the icon and text each shows. */
enum class ResidentMood(val iconRes: Int, val textRes: Int) {
    happy(R.drawable.svg_happy, R.string.kinj_pray_txt_happy),
    calm(R.drawable.svg_calm, R.string.kinj_pray_txt_calm),
    energetic(R.drawable.svg_energetic, R.string.kinj_pray_txt_vigorous),
    anxious(R.drawable.svg_anxious, R.string.kinj_pray_txt_nervious),
    sad(R.drawable.svg_sad, R.string.kinj_pray_txt_sad),
    tired(R.drawable.svg_tired, R.string.kinj_pray_txt_tired),
    life(R.drawable.svg_life, R.string.kinj_pray_txt_life)
}
