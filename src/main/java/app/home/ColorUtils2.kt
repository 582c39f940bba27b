package app.home

import java.util.regex.Pattern

class ColorUtils2 {
    companion object {
        /**
         * Hex digits of either case match, with 6 or 8 digits after '#', the forms Color.parseColor
         * reads. For example, "#ffffff" and "#FFFFFF" are valid, while "#fff" and "fff" are rejected.
         */
        fun isValidColor(color: String): Boolean {
            if (color.isNotEmpty()) {
                val pattern = Pattern.compile("#([0-9a-f]{6}|[0-9a-f]{8})", Pattern.CASE_INSENSITIVE)
                return pattern.matcher(color).matches()
            } else return false
        }
    }
}
