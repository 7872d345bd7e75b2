/*
 * Carries everything one push needs: the owning message, texts, the verse value, the image path
 * and extras. It is Parcelable so it can travel inside intents. writeToParcel and ParcelCreator
 * must read and write the fields in the same order, so a new field has to be added at the same
 * position in both. notificationId is derived from the push type plus offset, mapping paired types
 * to a single base.
 */
package com.valneren.verse.notification.msg

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.valneren.verse.pigeon.PigeonNotification

class MsgData(
    val absMessage: AbsMessage,
    val title: String,
    val content: String,
    val verse: Int,
    val imgPath: String,
    val extras: Bundle?,
    val offset: Int = 0,
    val extraText: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // readParcelable<AbsMessage> on the other side requires the message itself to be
        // Parcelable.
        dest.writeParcelable(absMessage, flags)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeInt(verse)
        dest.writeString(imgPath)
        // A null bundle may be written here, and readBundle then returns null, matching the
        // nullable extras field.
        dest.writeBundle(extras)
        dest.writeInt(offset)
        dest.writeString(extraText)
    }

    // Day/night and morning/night wish pushes share one id range.
    val notificationId: Int
        get() {
            val buddy = when (absMessage.pushType) {
                PigeonNotification.PushType.DAY, PigeonNotification.PushType.NIGHT -> {
                    PigeonNotification.PushType.DAY
                }

                PigeonNotification.PushType.MORNING_WISH, PigeonNotification.PushType.NIGHT_WISH -> {
                    PigeonNotification.PushType.MORNING_WISH
                }

                else -> {
                    absMessage.pushType
                }
            }
            // Example: if DAY's ordinal were 3 and offset 2, both DAY and NIGHT would yield 3002.
            // An offset of 1000 or more runs into the next type's range.
            return buddy.ordinal * 1000 + this.offset
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgData> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MsgData> {
        override fun createFromParcel(parcel: Parcel): MsgData {
            // The !! calls throw if null was written. title, content and imgPath are non-null, so
            // only extraText is read as nullable.
            return MsgData(
                parcel.readParcelable<AbsMessage>(MsgData::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readBundle(MsgData::class.java.classLoader),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MsgData?> {
            return arrayOfNulls(size)
        }
    }
}
