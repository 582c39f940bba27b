package app.home

import java.util.regex.Pattern

class ColorUtils2 {
    companion object {
        /**
         * Hex digits of either case match, with 3, 6 or 8 digits after '#'. For example, "#fff" and
         * "#FFF" are valid, while "fff" is rejected.
         */
        fun isValidColor(color: String): Boolean {
            if (color.isNotEmpty()) {
                val pattern = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})", Pattern.CASE_INSENSITIVE)
                return pattern.matcher(color).matches()
            } else return false
        }
    }
}
