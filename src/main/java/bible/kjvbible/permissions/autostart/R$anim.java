package bible.kjvbible.permissions.autostart;

/**
 * Animation resource ids for the permission screens.
 */
public final class R$anim {
   /**
    * Static but not final, so the value is read at run time and not inlined.
    */
   public static int perms_anim_no = 2130772007;
}
