/*
 * A quiz question that can be sent through a Parcel. It carries the right answer, all answers, a
 * random aCorrect flag and a wrong answer picked lazily. Fields are written and read in the same
 * order, so the chosen flag and wrong answer stay the same after the trip.
 */
package com.valneren.verse.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.random.Random

data class KinjQuiz(
    val quizId: String,
    val quizTitle: String,
    val rightAnswer: String,
    val quizAnswer: List<String>,
    val aCorrect: Boolean = Random.nextDouble() > 0.5,
    private var errorAnswer: String? = null,
) : Parcelable {
    /**
     * For answers [A, B, C] with right answer A, the first call stores B or C. If none differ, ""
     * is stored, and since it is blank, the next call picks again.
     */
    fun getErrorAnswer(): String {
        if (errorAnswer.isNullOrBlank()) {
            errorAnswer = quizAnswer.filter {
                it != rightAnswer
            }.randomOrNull() ?: ""
        }
        return errorAnswer!!
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(quizId)
        dest.writeString(quizTitle)
        dest.writeString(rightAnswer)
        dest.writeStringList(quizAnswer)
        dest.writeInt(if (aCorrect) 1 else 0)
        dest.writeString(errorAnswer)
    }

    companion object CREATOR : Parcelable.Creator<KinjQuiz> {
        /**
         * The !! calls require non-null strings and a non-null list in the parcel.
         */
        override fun createFromParcel(parcel: Parcel) = KinjQuiz(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createStringArrayList()!!,
            parcel.readInt() != 0,
            parcel.readString()
        )

        override fun newArray(size: Int): Array<KinjQuiz?> = arrayOfNulls(size)
    }
}
