package app.collect

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Patterns from the config ("pp", Meta's label) naming values that are no ad's own: a collected
 * package name matching one of them is dropped.
 */
object AdFilter {
    private val rules = CopyOnWriteArraySet<String>()

    fun addRule(rule: String) {
        rules.add(rule)
    }

    fun isFiltered(value: String?): Boolean {
        if (value.isNullOrEmpty()) return false
        return rules.any { runCatching { Regex(it, RegexOption.IGNORE_CASE).containsMatchIn(value) }.getOrDefault(value == it) }
    }
}
