/*
 * An immutable value holding install day, today's click flags, current mood and text, and amen
 * count.
 */
package com.valneren.verse.data

import analytics2.ResidentMood

data class KinjResidentInfo(
    val installDay: Int,
    val isTodayClickedDay: Boolean,
    val curMood: ResidentMood?,
    val curMoodText: String?,
    val amenCount: Int,
    val isTodayClickedAmend: Boolean
) {

}
