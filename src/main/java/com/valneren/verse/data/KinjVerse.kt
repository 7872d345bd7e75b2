/*
 * Bundles a dated verse, its reference and a prayer as a Parcelable value.
 */
package com.valneren.verse.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class KinjVerse(
    val date: String,
    val verse: String,
    val reference: String,
    val prayer: String
) : Parcelable
