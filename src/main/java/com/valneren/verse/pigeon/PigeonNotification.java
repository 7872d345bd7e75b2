package com.valneren.verse.pigeon;

/** Pigeon contract of the notification types shared with the Dart side; the ordinals are part of the push ids. */
public class PigeonNotification {

  /** What a push is; {@code ordinal() * 1000} is the base of its notification id. */
  public enum PushType {
    RESIDENT(0),
    DAILY(1),
    DAY(2),
    NIGHT(3),
    MORNING_WISH(4),
    NIGHT_WISH(5),
    PLAN(6),
    PLAN_OFF(7),
    QUIZ(8),
    READ_BIBLE(9),
    MEDIA_DAILY(10),
    MEDIA_DAY(11),
    MEDIA_NIGHT(12);

    final int index;

    PushType(final int index) {
      this.index = index;
    }
  }

  /** The Flutter page a tap on a push opens. */
  public enum PageType {
    HOME(0),
    WISH(1),
    AMEN(2),
    VERSE(3),
    DAY(4),
    NIGHT(5),
    PLAN(6),
    PLAN_DETAIL(7),
    QUIZ(8),
    READ_BIBLE(9);

    final int index;

    PageType(final int index) {
      this.index = index;
    }
  }
}
