package ui.actionbar

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the guides shown over another screen (settings, the heads-up card). The manifest gives
 * each subclass a translucent theme; the subclasses lay out their own content.
 */
open class BaseGuideActivity : AppCompatActivity()
